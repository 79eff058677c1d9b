package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.garnomex.design.toast.MyToast;

/**
 * The like toggle's outcome for DetailActivity: the like button and count show the presenter's new state, a
 * failure is told by a toast.
 */
public class DetailActionCallback implements FollowRequestHelper.ActionCallback {
    private final DetailActivity activity;

    public DetailActionCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.updateLikeState(activity.presenter.getTimeline().getHaveDing(),
                activity.presenter.getTimeline().getLikeNum());
    }

    @Override
    public void onFailure() {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
