package com.calvito.bcywebview.base.pagestate;

import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;

/**
 * Page state of an older list screen, shown by the progress view (base_progressbar) inside its root view:
 * loading, content, empty, or failed with the server's message or the network notice. A tap on the failed or
 * empty view goes to the retry listener.
 */
public class PageStateHelper {

    /** Called when the failed or empty view is tapped. */
    public interface RetryListener {
        void onRetry(int code);
    }

    private final BcyProgress progress;
    private final View.OnClickListener retry;
    private RetryListener retryListener;

    public PageStateHelper(View root) {
        progress = (BcyProgress) root.findViewById(R.id.base_progressbar);
        retry = v -> {
            if (retryListener != null) {
                retryListener.onRetry(0);
            }
        };
        progress.setRetryListener(retry, true);
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        progress.setState(ProgressState.ING);
    }

    public void showContent() {
        progress.setState(ProgressState.DONE);
    }

    public void showEmpty() {
        progress.setState(ProgressState.EMPTY);
    }

    public void showError(String message) {
        progress.setFailContent(message, null, null, retry);
        progress.setState(ProgressState.FAIL);
    }

    public void showNetError() {
        progress.resetFailText();
        progress.setState(ProgressState.FAIL);
    }
}
