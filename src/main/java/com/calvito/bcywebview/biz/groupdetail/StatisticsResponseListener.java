package com.calvito.bcywebview.biz.groupdetail;

import android.view.View;

import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;

/**
 * The team's work tag was tapped: the circle of that work opens.
 */
class StatisticsResponseListener implements View.OnClickListener {
    private final NewTeamDetailActivity activity;

    StatisticsResponseListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CMC.getService(ICircleService.class).goCircleTag(activity, "", activity.team.getWork());
    }
}
