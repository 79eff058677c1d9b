/*
 * Reads the JSON answer to a follow or unfollow request and moves the profile's follow button to a
 * matching state. Any answer it does not recognise leaves the button as it was.
 */
package com.calvito.bcywebview.biz.pc.zone;

import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;

import org.json.JSONObject;

/**
 * The follow's answer (followByForth 0 a follow, 1 an unfollow): on status 1, "11"/"12" show one-way following,
 * "13" following each other, and "01" after an unfollow not following.
 */
class FollowResultListener implements FollowRequestHelper.FollowRequestCallback {
    private final NewPersonActivity owner;
    private final int followByForth;

    FollowResultListener(NewPersonActivity owner, int followByForth) {
        this.owner = owner;
        this.followByForth = followByForth;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Any status but "1" changes nothing. A missing status key throws, is caught below,
            // and also changes nothing.
            if (!"1".equals(json.getString("status"))) {
                return;
            }
            String data = json.getString("data");
            // Data codes other than the ones tested below fall through untouched, so an unknown
            // code keeps the current button.
            if (followByForth == 1) {
                if ("01".equals(data)) {
                    owner.showUnfollowState();
                }
            } else if ("11".equals(data) || "12".equals(data)) {
                owner.showNotFollowState();
            } else if ("13".equals(data)) {
                owner.showEachFollowState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
