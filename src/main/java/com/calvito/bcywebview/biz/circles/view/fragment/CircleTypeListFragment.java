package com.calvito.bcywebview.biz.circles.view.fragment;

import com.garnomex.biz.circle.rank.presenter.RankDataLoader;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;

import java.util.ArrayList;
import java.util.List;

/**
 * The top circles of one kind, the kind given as the "type" argument, a page at a time, as the tree's
 * CircleFetcher.loadTopListCircles lists them.
 */
public class CircleTypeListFragment extends CircleListFragment {

    /** The kind of circle listed. */
    protected String getCircleType() {
        return String.valueOf(getArguments() != null ? getArguments().getInt("type") : 0);
    }

    @Override
    protected void load(int page, BCYDataCallback<List<CircleStatus>> callback) {
        CircleFetcher.loadTopListCircles(page, -1, getCircleType(), new RankDataLoader.RankDataCallback() {
            @Override
            public void onRankLoaded(List<? extends CircleStatus> list) {
                callback.onDataResult(new ArrayList<>(list));
            }

            @Override
            public void onRankError(String message) {
                callback.onDataError(new BCYDataError(-1, message));
            }
        });
    }
}
