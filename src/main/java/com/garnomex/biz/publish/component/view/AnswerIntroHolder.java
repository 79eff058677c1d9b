/*
 * Holds the views for one answer-intro row in a RecyclerView, exposing both the intro's
 * ExpandFrameLayout and the EditText its edit-text adapter wraps, so binding code can reach
 * either.
 */
package com.garnomex.biz.publish.component.view;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;

public class AnswerIntroHolder extends RecyclerView.ViewHolder {
    public ExpandFrameLayout introLayout;
    public EditText introEdit;
    public AnswerIntroHolder(View view) {
        super(view);
        introLayout = view.findViewById(R.id.publish_answer_intro);
        introEdit = introLayout.getEditTextAdapter().getEditText();
    }
}
