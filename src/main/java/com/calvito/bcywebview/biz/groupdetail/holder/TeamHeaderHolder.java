/*
 * Fills the question header from the question's group: its name, its intro and a formatted member
 * count. When the question or its group is null nothing changes, so the header keeps what it last
 * showed.
 */
package com.calvito.bcywebview.biz.groupdetail.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.QuestionInfo;

/**
 * The question at the top of its answers: the group's name, its text and its member count.
 */
public class TeamHeaderHolder {
    private final View view;
    private final TextView nameView;
    private final TextView introView;
    private final TextView memberView;

    public TeamHeaderHolder(View view) {
        this.view = view;
        nameView = view.findViewById(R.id.gask_team_name);
        introView = view.findViewById(R.id.gask_team_intro);
        memberView = view.findViewById(R.id.gask_team_members);
    }

    public View getView() {
        return view;
    }

    public void bind(QuestionInfo questionInfo, Context context) {
        if (questionInfo == null || questionInfo.getGroup() == null) {
            return;
        }
        nameView.setText(questionInfo.getGroup().getName());
        introView.setText(questionInfo.getGroup().getIntro());
        // The member number is the format argument of the gask_member_count resource, so the
        // wording around it lives in resources.
        memberView.setText(context.getString(R.string.gask_member_count, questionInfo.getGroup().getMember_num()));
    }
}
