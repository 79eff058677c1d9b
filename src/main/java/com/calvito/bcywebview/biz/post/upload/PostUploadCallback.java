package com.calvito.bcywebview.biz.post.upload;

import com.garnomex.biz.publish.rel.PublishCallback;
import com.garnomex.lib.net.BCYNetError;

/**
 * The older re-edit tag screen's publish callback: an item's update ends in onUploadSuccess or onUploadFailed, an
 * item set's in onItemSetSuccess or onItemSetFailed with the answer text. Each does nothing unless overridden; the
 * publish module's callbacks hand on to them.
 */
public abstract class PostUploadCallback extends PublishCallback {

    public void onUploadFailed(BCYNetError error) {
    }

    public void onItemSetSuccess(String result) {
    }

    public void onItemSetFailed(String error) {
    }

    @Override
    public void onUploadError(BCYNetError error) {
        onUploadFailed(error);
    }

    @Override
    public void onHtmlResult(String html) {
        onItemSetSuccess(html);
    }

    @Override
    public void onTextResult(String text) {
        onItemSetFailed(text);
    }
}
