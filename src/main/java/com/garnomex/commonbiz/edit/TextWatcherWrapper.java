/*
 * Callbacks with empty defaults; on each edit, the status overload runs before the Editable one.
 */
package com.garnomex.commonbiz.edit;

import android.text.Editable;

public abstract class TextWatcherWrapper {
    public void beforeTextChanged(CharSequence s, int start, int count, int after){};
    public void afterTextChanged(Editable s){}
    public void afterTextChanged(int status){};
}
