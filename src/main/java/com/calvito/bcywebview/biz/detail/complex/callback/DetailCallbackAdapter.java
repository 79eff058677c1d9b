package com.calvito.bcywebview.biz.detail.complex.callback;

/** A DetailCallback that ignores what its subclass does not override. */
public class DetailCallbackAdapter implements DetailCallback {
    @Override
    public void onSuccess(int jobId, String response) {
    }

    @Override
    public void onFailure(int jobId) {
    }
}
