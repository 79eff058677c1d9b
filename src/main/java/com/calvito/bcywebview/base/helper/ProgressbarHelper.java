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

    /** The retry of the older novel chapter screen, which takes no argument. */
    public interface OnRetryListener {
        void onRetry();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        setRetryListener(type -> listener.onRetry());
    }

    /** The same as {@link #setRetryListener}, the name the older novel chapter screen calls. */
    public void setReloadListener(RetryListener listener) {
        setRetryListener(listener);
    }

    /** Failed: the failed view, whose tap retries. */
    public void showRetry() {
        showError();
    }

    /** The same as {@link #showRetry}. */
    public void onFailed() {
        showError();
    }

    /** Failed with the server's message in the failed view. */
    public void showMessage(String message) {
        showErrorMessage(message);
    }

    public void onLoading() {
        showLoading();
    }

    public void onSuccess() {
        hideLoading();
    }
}
