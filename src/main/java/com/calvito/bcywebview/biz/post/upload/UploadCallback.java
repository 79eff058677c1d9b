package com.calvito.bcywebview.biz.post.upload;

/**
 * Hears an upload's start, failure and success, each with the uploaded file's id.
 */
public interface UploadCallback {
    void onUploadStarted(String fatId);

    void onUploadFailed(String fatId);

    void onUploadSucceeded(String fatId);
}
