package com.calvito.bcywebview.biz.write;

/** The end of a PostSender request: the server's answer when it took the post, else what went wrong. */
public interface ResponseCallback {
    void onSubmitSuccess(String result);

    void onSubmitError(String error);
}
