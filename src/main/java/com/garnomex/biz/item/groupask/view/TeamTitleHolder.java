/*
 * Holds the title bar views of a group page. The constructor looks up the header text, alpha title
 * text, back button and team-info button under root once. bindTitle fills only the alpha title
 * with the group name and skips a null info or a missing group. Callers reach the other views
 * through the getters to style or wire them.
 */
package com.garnomex.biz.item.groupask.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TeamTitleHolder {
    public static ChangeQuickRedirect redirect;
    private TextView titleHeaderText;
    private TextView titleAlphaText;
    private ImageView backButton;
    private ImageView goTeamInfoButton;

    public TeamTitleHolder(View root) {
        titleHeaderText = (TextView) root.findViewById(R.id.tv_title_header);
        titleAlphaText = (TextView) root.findViewById(R.id.tv_title_alpha);
        backButton = (ImageView) root.findViewById(R.id.back);
        goTeamInfoButton = (ImageView) root.findViewById(R.id.iv_go_team_info_top);
    }

    public void bindTitle(QuestionInfo questionInfo, Context c) {
        if (PatchProxy.proxy(new Object[]{questionInfo, c}, this, redirect, false, 8797).isSupported) {
            return;
        }
        if (questionInfo != null && questionInfo.getGroup() != null) {
            titleAlphaText.setText(questionInfo.getGroup().getName());
        }
    }

    public TextView getTitleHeaderText() {
        return titleHeaderText;
    }

    public TextView getTitleAlphaText() {
        return titleAlphaText;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getGoTeamInfoButton() {
        return goTeamInfoButton;
    }
}
