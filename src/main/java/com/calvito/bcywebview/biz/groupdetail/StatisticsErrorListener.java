package com.calvito.bcywebview.biz.groupdetail;

import android.view.View;

import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;

/**
 * One of the team's tags was tapped (its place among the shown tags): the circle of that tag opens.
 */
class StatisticsErrorListener implements View.OnClickListener {
    private final NewTeamDetailActivity activity;
    private final int index;

    StatisticsErrorListener(NewTeamDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        CMC.getService(ICircleService.class).goCircleTag(activity, "", activity.tagNames.get(index));
    }
}
