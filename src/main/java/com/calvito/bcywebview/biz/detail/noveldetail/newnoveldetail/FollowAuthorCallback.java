/*
 * Follow callback for the author. A status of 1 in the JSON answer sets the profile's follow state
 * to "havefollow" or "unfollow" according to isDoFollow, and then InfoHeaderPresenter rebinds.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;

import org.json.JSONObject;

/** The writer's follow was answered: on success the header shows the writer followed (or not). */
public class FollowAuthorCallback implements FollowRequestHelper.FollowRequestCallback {
    private final NovelDetailActivity activity;
    private final boolean isDoFollow;

    public FollowAuthorCallback(NovelDetailActivity activity, boolean isDoFollow) {
        this.activity = activity;
        this.isDoFollow = isDoFollow;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (new JSONObject(response).optInt("status") == 1) {
                activity.novel.getProfile().setFollowstate(isDoFollow ? "havefollow" : "unfollow");
                activity.infoHeaderPresenter.bindNovel(activity.novel);
            }
        } catch (Exception e) {
            // An unparsable answer is only printed and leaves the follow state untouched.
            e.printStackTrace();
        }
    }
}
