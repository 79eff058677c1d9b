package com.calvito.bcywebview.biz.post.presenter;

import com.garnomex.biz.publish.rel.PublishCallback;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.lib.net.BCYNetError;

/**
 * The older tag screen's publish callback: a typed result (onSuccess/onError with the upload result or the net error)
 * or, for the requests that answer raw JSON, the answer text. Each does nothing unless overridden; the publish
 * module's callbacks hand on to them.
 */
public abstract class PostUploadCallback extends PublishCallback {

    public void onSuccess(UploadResult result) {
    }

    public void onError(BCYNetError error) {
    }

    public void onSuccess(String result) {
    }

    public void onError(String result) {
    }

    @Override
    public void onUploadSuccess(UploadResult result) {
        onSuccess(result);
    }

    @Override
    public void onUploadError(BCYNetError error) {
        onError(error);
    }

    @Override
    public void onHtmlResult(String html) {
        onSuccess(html);
    }

    @Override
    public void onTextResult(String text) {
        onError(text);
    }
}
