package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.base.callback.LoadCallback;

/**
 * The presenter's load results for DetailActivity: a loaded post fills the screen; any other answer is read by
 * its status (handleResponse), a failed request shows the retry view.
 */
public class DetailDataCallback implements LoadCallback {
    private final DetailActivity activity;

    public DetailDataCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete() {
        activity.syncTimelineFromPresenter();
        activity.refreshUi();
    }

    @Override
    public void onLoadFailed(String msg) {
        activity.handleResponse(msg);
    }

    @Override
    public void onEmptyError(String msg) {
        activity.showLoadError();
    }

    @Override
    public void onNoMoreData() {
    }
}
