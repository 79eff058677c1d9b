/*
 * Callbacks for a circle home screen: show or update its status, list related circles, toggle
 * loading and report errors.
 */
package com.garnomex.biz.circle.home;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.RelativeCircleData;

public interface CircleHomeView {
    void showCircleStatus(CircleStatus circleStatus);

    void updateCircleStatus(CircleStatus circleStatus);

    void showRelatedCircles(RelativeCircleData bean);

    void showLoading();

    void hideLoading();

    void showError(String message);
}
