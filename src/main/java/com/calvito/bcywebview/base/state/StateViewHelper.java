package com.calvito.bcywebview.base.state;

import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;

/**
 * The state view of an older list screen: the {@link BcyProgress} (common_progress) inside the
 * screen's root shows loading, error or empty over the content, and is gone with the content. A
 * tap on the error or empty view tells the listener which state was showing.
 */
public class StateViewHelper {
    public static final int STATE_LOADING = 1001;
    public static final int STATE_ERROR = 1002;
    public static final int STATE_CONTENT = 1003;
    public static final int STATE_EMPTY = 1004;

    public interface OnStateClickListener {
        void onStateClick(int state);
    }

    private final BcyProgress progress;
    private OnStateClickListener listener;
    private int state = STATE_CONTENT;

    public StateViewHelper(View rootView) {
        progress = rootView.findViewById(R.id.common_progress);
        progress.setRetryListener(v -> {
            if (listener != null) {
                listener.onStateClick(state);
            }
        }, true);
    }

    public void setOnStateClickListener(OnStateClickListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void showLoading() {
        show(STATE_LOADING, ProgressState.ING);
    }

    public void showError() {
        show(STATE_ERROR, ProgressState.FAIL);
    }

    public void showEmpty() {
        show(STATE_EMPTY, ProgressState.EMPTY);
    }

    public void showContent() {
        show(STATE_CONTENT, ProgressState.DONE);
    }

    private void show(int newState, ProgressState progressState) {
        state = newState;
        progress.setState(progressState);
        progress.setVisibility(progressState == ProgressState.DONE ? View.GONE : View.VISIBLE);
    }
}
