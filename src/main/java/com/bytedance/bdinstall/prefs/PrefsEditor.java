/*
 * Editor contract whose put methods each return an editor, allowing chained calls before apply.
 */
package com.bytedance.bdinstall.prefs;

public interface PrefsEditor {
    PrefsEditor putString(String filedName, String value);
    PrefsEditor putBoolean(boolean value);

    PrefsEditor putFlag(boolean flag);

    void apply();
}
