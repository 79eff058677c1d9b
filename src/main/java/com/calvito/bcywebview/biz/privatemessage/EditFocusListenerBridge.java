package com.calvito.bcywebview.biz.privatemessage;

import android.view.View;

/**
 * The message input's focus changes hand over to the screen's onEditFocusChange.
 */
class EditFocusListenerBridge implements View.OnFocusChangeListener {
    private final EditPrivateMessageActivity owner;

    EditFocusListenerBridge(EditPrivateMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.onEditFocusChange(v, hasFocus);
    }
}
