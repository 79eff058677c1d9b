package com.calvito.bcywebview.biz.ask.answer;

import android.view.View;

/**
 * The answer screen's input listener: a tap on the answer text closes the emoji panel.
 */
class CommentClickListener implements View.OnClickListener {
    private final WriteAnswerActivity owner;

    CommentClickListener(WriteAnswerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onCommentEditClick(v);
    }
}
