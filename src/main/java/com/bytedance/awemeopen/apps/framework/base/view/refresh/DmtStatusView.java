package com.bytedance.awemeopen.apps.framework.base.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows one status of a list screen over its content: loading, empty or error. The views come
 * from a {@link StatusViewBuilder}; child 0 is the empty view, 1 the loading view, 2 the error
 * view. {@link #reset()} hides them all.
 */
public class DmtStatusView extends FrameLayout {

    private StatusViewBuilder builder;

    private View statusView;

    public DmtStatusView(Context context) {
        this(context, null);
    }

    public DmtStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DmtStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatusViewBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(StatusViewBuilder builder) {
        this.builder = builder;
        removeAllViews();
        if (builder == null) {
            return;
        }
        addStatus(builder.emptyView);
        addStatus(builder.loadingView);
        addStatus(builder.errorView);
        reset();
    }

    private void addStatus(View view) {
        if (view == null) {
            view = new View(getContext());
        }
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The child at this index (0 empty, 1 loading, 2 error), or null before a builder is set. */
    public View getChildView(int index) {
        return getChildAt(index);
    }

    /** The status view now shown, or null when none is. */
    public View getStatusView() {
        return statusView;
    }

    /** Ends the set-up (ProfileWorksFragment's form): the views setBuilder added start hidden. */
    public void build() {
        reset();
    }

    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        statusView = null;
        setVisibility(GONE);
    }

    /** Shows the builder's empty view (set with setView or setContentView). */
    public void show() {
        showStatus(0);
    }

    public void showEmpty() {
        showStatus(0);
    }

    public void showLoading() {
        showStatus(1);
    }

    public void showError() {
        showError(true);
    }

    public void showError(boolean netError) {
        showStatus(2);
    }

    private void showStatus(int index) {
        reset();
        View view = getChildAt(index);
        if (view == null) {
            return;
        }
        view.setVisibility(VISIBLE);
        statusView = view;
        setVisibility(VISIBLE);
    }

    public static class StatusViewBuilder {

        private View emptyView;

        private View loadingView;

        private View errorView;

        private StatusViewBuilder(Context context) {
            ProgressBar progressBar = new ProgressBar(context);
            FrameLayout loading = new FrameLayout(context);
            loading.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = loading;
        }

        public static StatusViewBuilder create(Context context) {
            return new StatusViewBuilder(context);
        }

        public StatusViewBuilder setView(View view) {
            emptyView = view;
            return this;
        }

        public StatusViewBuilder setContentView(View view) {
            emptyView = view;
            return this;
        }

        /** The likes tab's name for the error view: its retry button reloads. */
        public StatusViewBuilder setRetryView(View view) {
            return setErrorView(view);
        }

        public StatusViewBuilder setErrorView(View view) {
            errorView = view;
            return this;
        }
    }
}
