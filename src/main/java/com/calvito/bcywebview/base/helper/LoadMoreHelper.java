package com.calvito.bcywebview.base.helper;

import android.view.View;

import com.calvito.bcywebview.R;

/**
 * The loading states of a whole screen's content view: its progress view (base_progressbar) and, for
 * the empty state, the screen's own empty layout (layout_empty) where it has one.
 */
public class LoadMoreHelper extends LoadingHelper {
    private final View emptyView;

    public LoadMoreHelper(View contentView) {
        super(contentView.findViewById(R.id.base_progressbar));
        emptyView = contentView.findViewById(R.id.layout_empty);
    }

    public void setOnRetryListener(RetryListener listener) {
        setRetryListener(listener);
    }

    public void startLoading() {
        setEmptyVisible(false);
        showLoading();
    }

    public void finishLoading() {
        setEmptyVisible(false);
        hideLoading();
    }

    @Override
    public void showEmpty() {
        if (emptyView == null) {
            super.showEmpty();
            return;
        }
        hideLoading();
        setEmptyVisible(true);
    }

    /** The empty state with the given text (the screen's own empty layout, where it has one, keeps its own). */
    public void showEmpty(String text, boolean showEmptyView) {
        if (emptyView == null) {
            super.showEmpty(text);
            return;
        }
        hideLoading();
        setEmptyVisible(showEmptyView);
    }

    private void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
