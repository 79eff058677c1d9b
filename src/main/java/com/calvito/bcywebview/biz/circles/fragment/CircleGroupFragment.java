package com.calvito.bcywebview.biz.circles.fragment;

import com.garnomex.commonbiz.service.circle.ICircleService;

/** The older circle pages' group tab: the circle's most discussed posts, in the tree's circle feed. */
public class CircleGroupFragment extends CircleFeedTabFragment {

    @Override
    protected String branch() {
        return ICircleService.CIRCLE_BRANCH_DISCUSS;
    }
}
