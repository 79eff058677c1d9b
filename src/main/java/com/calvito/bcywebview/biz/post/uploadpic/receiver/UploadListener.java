/*
 * Callbacks for upload progress, success and failure, with the three action strings
 * UploaderReceiver matches to choose which callback to call.
 */
package com.calvito.bcywebview.biz.post.uploadpic.receiver;

import com.garnomex.commonbiz.model.Multi;

public interface UploadListener {
    String ACTION_UPLOAD_PROGRESS = "com.calvito.bcywebview.uploadprogress";
    String ACTION_UPLOAD_SUCCESS = "com.calvito.bcywebview.uploadsucc";
    String ACTION_UPLOAD_FAIL = "com.calvito.bcywebview.uploadfail";

    void onUploadFail();

    void onUploadProgress(double progress, String path);

    void onUploadSuccess(Multi multi);
}
