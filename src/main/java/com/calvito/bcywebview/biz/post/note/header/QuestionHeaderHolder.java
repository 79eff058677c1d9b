package com.calvito.bcywebview.biz.post.note.header;

import android.view.View;

import com.garnomex.biz.base.R;

/** The header of a question: its title editor above its description editor. */
public class QuestionHeaderHolder extends BaseHeaderHolder {
    public QuestionHeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.question_header_title);
        titleEditText = titleView.getEditTextAdapter().getEditText();
        contentView = itemView.findViewById(R.id.question_header_content);
        contentEditText = contentView.getEditTextAdapter().getEditText();
    }
}
