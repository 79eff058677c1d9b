/*
 * Passes the vid of a picked episode from the detail head to the activity's playAfterMessage.
 */
package com.calvito.bcywebview.biz.bangumi;

import com.garnomex.biz.bangumi.detail.BangumiDetailHeadViewHolder;

/**
 * A picked episode plays in the page's player.
 */
final class EpisodeCallback implements BangumiDetailHeadViewHolder.OnEpisodeSelectedListener {
    private final BangumiDetailActivity activity;

    EpisodeCallback(BangumiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void After(String vid) {
        activity.playAfterMessage(vid);
    }
}
