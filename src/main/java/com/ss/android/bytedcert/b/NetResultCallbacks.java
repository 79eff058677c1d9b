/*
 * Three separate single-method callbacks for the success, error and finish of a request, each
 * handed the BytedCertResponse.
 */
package com.ss.android.bytedcert.b;

import com.ss.android.bytedcert.net.BytedCertResponse;

/**
 * 网络结果回调
 */
public interface NetResultCallbacks {

    interface SuccessCallback {
        void onSuccess(BytedCertResponse response);
    }

    interface ErrorCallback {
        void onError(BytedCertResponse response);
    }

    interface FinishCallback {
        void onFinish(BytedCertResponse response);
    }

}
