package com.calvito.bcywebview.biz.bangumi;

import com.calvito.bcywebview.base.view.video.widget.MobileDataView;

/**
 * Playing over mobile data, once the person confirms it.
 */
final class MobileDataCallback implements MobileDataView.PlayListener {
    private final BangumiDetailActivity activity;

    MobileDataCallback(BangumiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayConfirmed() {
        activity.onMobileDataAllowed();
    }
}
