package com.calvito.bcywebview.biz.circles.fragment;

import com.garnomex.commonbiz.service.circle.ICircleService;

/** The older circle pages' hot tab: the circle's hottest works, in the tree's circle feed. */
public class CircleHotFragment extends CircleFeedTabFragment {

    @Override
    protected String branch() {
        return ICircleService.CIRCLE_BRANCH_HOT;
    }
}
