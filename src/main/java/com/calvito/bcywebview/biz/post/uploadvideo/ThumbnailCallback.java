package com.calvito.bcywebview.biz.post.uploadvideo;

import com.garnomex.biz.publish.uploadvideo.callback.ResultCallback;

/** The older cover picker's frame grab: its status and message go back to the screen. */
class ThumbnailCallback implements ResultCallback {
    private final SelectVideoCoverActivity activity;

    ThumbnailCallback(SelectVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String data) {
        activity.notifyResult(resultCode, data);
    }
}
