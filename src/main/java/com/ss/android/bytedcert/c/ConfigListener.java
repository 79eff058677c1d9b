/*
 * Listener given the key and new value of a changed setting.
 */
package com.ss.android.bytedcert.c;

public interface ConfigListener {

    void onConfigChanged(String key, String value);

}
