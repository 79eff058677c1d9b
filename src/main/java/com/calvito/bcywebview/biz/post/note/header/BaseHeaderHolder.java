package com.calvito.bcywebview.biz.post.note.header;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commonbiz.edit.ExpandFrameLayout;

/**
 * The older note editor's header row (position 0 of its photo grid): the content editor, and for a
 * question also the title editor, each with its edit text.
 */
public class BaseHeaderHolder extends RecyclerView.ViewHolder {
    public ExpandFrameLayout titleView;
    public ExpandFrameLayout contentView;
    public EditText titleEditText;
    public EditText contentEditText;

    public BaseHeaderHolder(View itemView) {
        super(itemView);
    }
}
