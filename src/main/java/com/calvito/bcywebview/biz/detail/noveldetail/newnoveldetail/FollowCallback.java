/*
 * Series subscribe callback. It always clears seriesRequestInFlight; only on success does it store
 * isDoFollow as the set_data subscribed flag and rebind the content header so the subscribe label
 * updates.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.biz.detail.noveldetail.NovelSeriesHelper;

/** The series (un)subscription was answered: on success the series shows its new state. */
public class FollowCallback implements NovelSeriesHelper.Callback {
    private final NovelDetailActivity activity;
    private final boolean isDoFollow;

    public FollowCallback(NovelDetailActivity activity, boolean isDoFollow) {
        this.activity = activity;
        this.isDoFollow = isDoFollow;
    }

    @Override
    public void onResult(boolean success) {
        activity.seriesRequestInFlight = false;
        if (success) {
            activity.novel.getSet_data().setSubscribed(isDoFollow);
            activity.contentHeaderPresenter.bindNovel(activity.novel);
        }
    }
}
