/*
 * View-side callback that receives step changes and tips with a step number, and stores a
 * ShowCallback that is given a BytedCertResponse.
 */
package com.ss.android.bytedcert.b;

import com.ss.android.bytedcert.net.BytedCertResponse;

/**
 * View回调
 */
public interface ViewCallbacks {

    interface ShowCallback {
        void onShow(BytedCertResponse response);
    }

    void onStep(int step);

    void setCallback(ShowCallback callback);

    void showTip(String tip, int step);
}
