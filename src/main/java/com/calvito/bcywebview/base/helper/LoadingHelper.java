package com.calvito.bcywebview.base.helper;

import android.view.View;

import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;

/**
 * Loading state of an older screen's progress view: loading, failed (a tap retries), empty or gone once the
 * content is there. A {@link BcyProgress} shows its own loading and fail views; any other view is shown while loading
 * or failed and hidden with the content.
 */
public class LoadingHelper {

    /** Called when the failed view is tapped. */
    public interface RetryListener {
        void onRetry(int type);
    }

    private final View progressView;
    private RetryListener retryListener;
    private ProgressState emptyState = ProgressState.EMPTY;

    public LoadingHelper(View progressView) {
        this.progressView = progressView;
        View.OnClickListener retry = v -> {
            if (retryListener != null) {
                retryListener.onRetry(0);
            }
        };
        if (progressView instanceof BcyProgress) {
            ((BcyProgress) progressView).setRetryListener(retry, true);
        } else if (progressView != null) {
            progressView.setOnClickListener(retry);
        }
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    /** The same as {@link #setRetryListener}, the name some older screens call. */
    public void setListener(RetryListener listener) {
        setRetryListener(listener);
    }

    /** The same as {@link #setRetryListener}, the name some older screens call. */
    public void setOnLoadListener(RetryListener listener) {
        setRetryListener(listener);
    }

    /** The same as {@link #setRetryListener}, the name some older screens call. */
    public void setOnRetryListener(RetryListener listener) {
        setRetryListener(listener);
    }

    /** The empty state shows this layout (in a {@link BcyProgress}, as its custom view) instead of the empty view. */
    public void setEmptyLayout(int layoutId) {
        if (progressView instanceof BcyProgress) {
            ((BcyProgress) progressView).setCustomView(layoutId);
            emptyState = ProgressState.CUSTOM;
        }
    }

    public void showLoading() {
        show(ProgressState.ING);
    }

    /** The content is there: the same as {@link #hideLoading()}, the name some older screens call. */
    public void showContent() {
        hideLoading();
    }

    /** Failed with the server's message in the fail view (a plain progress view shows no text). */
    public void showErrorMessage(String message) {
        if (progressView instanceof BcyProgress) {
            ((BcyProgress) progressView).setFailMessage(message);
        }
        showError();
    }

    /** Failed for want of the network: the fail view's own text. */
    public void showNetworkError() {
        if (progressView instanceof BcyProgress) {
            ((BcyProgress) progressView).resetFailText();
        }
        showError();
    }

    public void showError() {
        show(ProgressState.FAIL);
    }

    public void hideLoading() {
        show(ProgressState.DONE);
    }

    public void showEmpty() {
        show(emptyState);
    }

    /** The same as {@link #showEmpty()}, the name some older screens call. */
    public void onEmpty() {
        showEmpty();
    }

    /** The empty view with the given text (a plain view just stays shown). */
    public void showEmpty(String text) {
        if (progressView instanceof BcyProgress) {
            ((BcyProgress) progressView).setEmptyText(text, null);
        }
        show(ProgressState.EMPTY);
    }

    /** Whether the content shows: the progress view is gone. */
    public boolean isContentShown() {
        return progressView == null || progressView.getVisibility() == View.GONE;
    }

    private void show(ProgressState state) {
        if (progressView == null) {
            return;
        }
        if (progressView instanceof BcyProgress) {
            ((BcyProgress) progressView).setState(state);
        }
        progressView.setVisibility(state == ProgressState.DONE ? View.GONE : View.VISIBLE);
    }
}
