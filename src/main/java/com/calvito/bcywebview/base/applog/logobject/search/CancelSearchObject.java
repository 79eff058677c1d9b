/*
 * A LogObject carrying one key_words string, read and written through its getter and setter, and
 * null until set.
 */
package com.calvito.bcywebview.base.applog.logobject.search;

import com.garnomex.lib.base.track.LogObject;

public class CancelSearchObject implements LogObject {
    private String key_words;

    public String getKey_words() {
        return key_words;
    }

    public void setKey_words(String key_words) {
        this.key_words = key_words;
    }
}
