package com.calvito.bcywebview.biz.privatemessage;

import android.view.View;

/**
 * A tap on the message input hands over to the screen's onEditClick.
 */
class EditClickListenerBridge implements View.OnClickListener {
    private final EditPrivateMessageActivity owner;

    EditClickListenerBridge(EditPrivateMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onEditClick(v);
    }
}
