package com.calvito.bcywebview.base.helper;

import android.view.View;

/**
 * The loading states of a progress view under the names some older screens call: loading, loaded, and the
 * failed view's retry.
 */
public class ProgressbarHelper extends LoadingHelper {
    public ProgressbarHelper(View progressView) {
        super(progressView);
    }

    public void setOnRetryListener(RetryListener listener) {
        setRetryListener(listener);
    }

    public void onLoading() {
        showLoading();
    }

    public void onSuccess() {
        hideLoading();
    }
}
