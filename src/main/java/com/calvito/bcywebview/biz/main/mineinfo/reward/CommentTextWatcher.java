/*
 * Keeps the owner's lengthCounter in step with the full-screen editor's box; the two earlier
 * callbacks do nothing.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the intro's length under the full-screen editor's box as the user types.
 */
class CommentTextWatcher implements TextWatcher {
    private final EditRewardActivity owner;

    CommentTextWatcher(EditRewardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the whole text after each edit, so pastes and deletes land right; an empty box
        // shows 0.
        owner.lengthCounter.setText(String.valueOf(s.length()));
    }
}
