package com.calvito.bcywebview.biz.post.publish;

/** An older publish request's answer: the server's JSON text on success, the error as JSON text otherwise. */
public interface PostUploadCallback {
    void onSuccess(String response);

    void onFailure(String error);
}
