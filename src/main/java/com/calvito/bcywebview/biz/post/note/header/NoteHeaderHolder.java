package com.calvito.bcywebview.biz.post.note.header;

import android.view.View;

import com.garnomex.biz.base.R;

/**
 * The header of a note or an answer: the content editor only (showHint false for an answer, whose
 * hint asks for the answer).
 */
public class NoteHeaderHolder extends BaseHeaderHolder {
    public NoteHeaderHolder(View itemView, boolean isNote) {
        super(itemView);
        contentView = itemView.findViewById(R.id.note_header_content);
        contentEditText = contentView.getEditTextAdapter().getEditText();
        contentEditText.setHint(isNote ? R.string.note_content_hint : R.string.answer_content_hint);
    }
}
