package com.calvito.bcywebview.biz.privatemessage;

import com.calvito.bcywebview.base.view.emoji.EmojiLayout;

/**
 * An emoji picked in the panel goes to the screen's insertEmoji.
 */
class EmojiSelectListenerBridge implements EmojiLayout.OnEmojiClick {
    private final EditPrivateMessageActivity owner;

    EmojiSelectListenerBridge(EditPrivateMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(String e) {
        owner.insertEmoji(e);
    }
}
