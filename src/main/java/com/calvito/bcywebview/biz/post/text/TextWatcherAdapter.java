package com.calvito.bcywebview.biz.post.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that does nothing on each call; callers override only the calls they need.
 */
public class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
