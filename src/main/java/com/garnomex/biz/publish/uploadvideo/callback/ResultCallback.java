package com.garnomex.biz.publish.uploadvideo.callback;

public interface ResultCallback {

    /**
     * Result codes passed to onResult; each outcome has its own distinct value.
     */
    int RESULT_SUCCESS = 1;
    int RESULT_FAILURE = 2;
    int RESULT_CANCELLED = 3;

    /**
     * Called when an operation has a result.
     *
     * @param resultCode the result code.
     * @param data       the result data.
     */
    void onResult(int resultCode, String data);
}
