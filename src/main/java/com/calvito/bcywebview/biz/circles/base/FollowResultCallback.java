/*
 * Keeps CircleWorkActivity's follow state in step once the follow service answers. Success flips
 * the stored status and moves the count by one; failure only shows the server's message.
 */
package com.calvito.bcywebview.biz.circles.base;

import android.widget.Toast;

import com.garnomex.commonbiz.service.circle.ICircleService;

/** A follow or unfollow of the older work circle page went through: the status and count change by one here. */
class FollowResultCallback implements ICircleService.CircleFollowCallback {
    private final CircleWorkActivity activity;

    FollowResultCallback(CircleWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFollowSuccess(String id) {
        // Status "0" means the tap was a follow, so "0" with count "12" becomes "1" and "13". Any
        // other status becomes "0" and the count drops by one.
        boolean follow = "0".equals(activity.circleData.getWf_status());
        activity.circleData.setWf_status(follow ? "1" : "0");
        try {
            int count = Integer.parseInt(activity.circleData.getWf_count());
            activity.circleData.setWf_count(String.valueOf(count + (follow ? 1 : -1)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        activity.updateFollowState();
    }

    @Override
    public void onFollowFailure(String errorMsg) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
