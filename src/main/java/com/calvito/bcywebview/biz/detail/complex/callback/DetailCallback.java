package com.calvito.bcywebview.biz.detail.complex.callback;

/** The older detail screen's request answer: the server's status and its data as text, or the failing status. */
public interface DetailCallback {
    void onSuccess(int jobId, String response);

    void onFailure(int jobId);
}
