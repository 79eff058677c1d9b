package com.calvito.bcywebview.base.applog.logobject.search;

import com.garnomex.lib.base.track.LogObject;

/**
 * The start_search event: the searched words, where they came from (input, history or hot keywords) and the
 * search's purpose.
 */
public class StartSearchObject implements LogObject {
    private String key_words;
    private String search_type;
    private String search_purpose;

    public void setKey_words(String key_words) {
        this.key_words = key_words;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public void setSearch_purpose(String search_purpose) {
        this.search_purpose = search_purpose;
    }
}
