package com.calvito.bcywebview.biz.circles.fragment;

import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.service.circle.ICircleService;

/** The older circle pages' drawer tab: the circle's newest works, in the tree's circle feed. */
public class CircleDrawerFragment extends CircleFeedTabFragment {

    @Override
    protected String branch() {
        return ICircleService.CIRCLE_BRANCH_NEW;
    }

    /** The circle's detail once the page has it: the first tab keeps the circle's name as the server gives it. */
    public void applyData(DiscoverData data) {
        if (getArguments() != null && data.getReal_name() != null) {
            getArguments().putString("name", data.getReal_name());
        }
    }
}
