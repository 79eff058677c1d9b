/*
 * Keeps the question page's top-bar views, found once by id under the given root. The back, more,
 * transparent and solid views are handed out through getters, so the caller attaches clicks and
 * switches between the two bars. The only thing set here is the title, which bind() fills from the
 * group's name.
 */
package com.garnomex.biz.item.groupask.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.QuestionInfo;

/**
 * The question page's bar: back and more buttons over a transparent bar, which a solid bar with the group's name
 * replaces once the list scrolls.
 */
public class GaskActionBar {
    private final View backView;
    private final View moreView;
    private final View transparentBar;
    private final View solidBar;
    private final TextView titleView;

    public GaskActionBar(View root) {
        backView = root.findViewById(R.id.back);
        moreView = root.findViewById(R.id.iv_go_team_info_top);
        transparentBar = root.findViewById(R.id.tv_title_header);
        solidBar = root.findViewById(R.id.gask_bar_solid);
        titleView = (TextView) root.findViewById(R.id.tv_title_alpha);
    }

    public View getBackView() {
        return backView;
    }

    public View getMoreView() {
        return moreView;
    }

    public View getTransparentBar() {
        return transparentBar;
    }

    public View getSolidBar() {
        return solidBar;
    }

    /**
     * If the question or its group is null, the previous title is left as it was, so calling this
     * before data arrives changes nothing.
     */
    public void bind(QuestionInfo questionInfo, Context context) {
        if (questionInfo != null && questionInfo.getGroup() != null) {
            titleView.setText(questionInfo.getGroup().getName());
        }
    }
}
