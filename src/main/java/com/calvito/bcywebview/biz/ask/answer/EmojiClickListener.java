package com.calvito.bcywebview.biz.ask.answer;

import com.calvito.bcywebview.base.view.emoji.EmojiLayout;

/**
 * The answer screen's emoji panel listener: a tapped emoji goes into the answer at the cursor.
 */
class EmojiClickListener implements EmojiLayout.OnEmojiClick {
    private final WriteAnswerActivity owner;

    EmojiClickListener(WriteAnswerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(String e) {
        owner.insertEmoji(e);
    }
}
