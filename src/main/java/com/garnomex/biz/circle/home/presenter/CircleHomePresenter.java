package com.garnomex.biz.circle.home.presenter;

import com.garnomex.biz.circle.home.CircleHomeView;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.RelativeCircleData;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.net.BCYDataCallback;

/**
 * Loads the older circle home's circle (its status, by id and name) and its related circles through the circle
 * fetcher, and hands them to the view.
 */
public class CircleHomePresenter {
    private final CircleHomeView view;

    public CircleHomePresenter(CircleHomeView view) {
        this.view = view;
    }

    public void loadCircleStatus(String id, String name, String circleType) {
        fetchStatus(id, name, circleType, false);
    }

    /** Loads the status again for a page that shows it already (after an announce was posted or deleted). */
    public void refreshCircleStatus(String id, String name, String circleType) {
        fetchStatus(id, name, circleType, true);
    }

    private void fetchStatus(String id, String name, String circleType, final boolean update) {
        CircleFetcher.fetchCircleStatus(id, name, circleType, null, new ICircleService.CircleStatusCallback() {
            @Override
            public void onSuccess(CircleStatus circleStatus) {
                if (update) {
                    view.updateCircleStatus(circleStatus);
                } else {
                    view.showCircleStatus(circleStatus);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.showError(errorMsg);
            }
        });
    }

    public void loadRelatedCircles(String name, String id, String circleType) {
        CircleFetcher.fetchRelativeCircleProps(name, id, circleType, new BCYDataCallback<RelativeCircleData>() {
            @Override
            public void onDataResult(RelativeCircleData data) {
                view.showRelatedCircles(data);
            }
        });
    }
}
