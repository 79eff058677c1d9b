/*
 * Fills the header above a question's answers from its group. The constructor looks up the name,
 * intro and member-count views once from the given view, and bind() writes them.
 */
package com.garnomex.biz.item.groupask.view.header;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.QuestionInfo;

/**
 * The question at the top of its answers: the group's name, its text and its member count.
 */
public class DetailHeader {
    private final View view;
    private final TextView nameView;
    private final TextView introView;
    private final TextView memberView;

    public DetailHeader(View view, Context context) {
        this.view = view;
        nameView = (TextView) view.findViewById(R.id.gask_team_name);
        introView = (TextView) view.findViewById(R.id.gask_team_intro);
        memberView = (TextView) view.findViewById(R.id.gask_team_members);
    }

    public View getView() {
        return view;
    }

    public void bind(QuestionInfo questionInfo, Context context) {
        // A null question or group returns before anything is written, so all three texts keep
        // what they showed before.
        if (questionInfo == null || questionInfo.getGroup() == null) {
            return;
        }
        nameView.setText(questionInfo.getGroup().getName());
        introView.setText(questionInfo.getGroup().getIntro());
        // The member number is the format argument of gask_member_count, resolved through the
        // given context rather than the view's own.
        memberView.setText(context.getString(R.string.gask_member_count, questionInfo.getGroup().getMemberNum()));
    }
}
