/*
 * Looks up the bar's views once from the given root and hands them out through getters. The page
 * wires the clicks and swaps the two bars itself; this holder changes no visibility. bind only
 * sets the solid bar's title.
 */
package com.calvito.bcywebview.biz.groupdetail.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.QuestionInfo;

/**
 * The question page's bar: back and more buttons over a transparent bar, which a solid bar with the group's name
 * replaces once the list scrolls.
 */
public class ActionBarHolder {
    private final View leftButton;
    private final View rightButton;
    private final View transparentBar;
    private final View solidBar;
    private final TextView title;

    public ActionBarHolder(View root) {
        // findViewById returns null when the root lacks an id, and the matching getter then
        // returns null.
        leftButton = root.findViewById(R.id.back);
        rightButton = root.findViewById(R.id.iv_go_team_info_top);
        transparentBar = root.findViewById(R.id.tv_title_header);
        solidBar = root.findViewById(R.id.gask_bar_solid);
        title = root.findViewById(R.id.tv_title_alpha);
    }

    public void bind(QuestionInfo questionInfo, Context context) {
        // A missing question or group leaves the title as it was, rather than clearing it.
        if (questionInfo != null && questionInfo.getGroup() != null) {
            title.setText(questionInfo.getGroup().getName());
        }
    }

    public View getLeftButton() {
        return leftButton;
    }

    public View getRightButton() {
        return rightButton;
    }

    public View getTransparentBar() {
        return transparentBar;
    }

    public View getSolidBar() {
        return solidBar;
    }
}
