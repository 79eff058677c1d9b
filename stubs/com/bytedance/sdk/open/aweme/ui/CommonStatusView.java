/* Stand-in for the vendor open-platform SDK's status view (not served by any registry): a frame that shows either
   a loading spinner or the error view its builder was given. */
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class CommonStatusView extends FrameLayout {

    private Builder builder;
    private ProgressBar loadingView;

    public CommonStatusView(Context context) {
        super(context);
    }

    public CommonStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /** Shows the loading state (the form the open SDK's screens call). */
    public void show() {
        showLoading();
    }

    public void showLoading() {
        removeAllViews();
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
        }
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(VISIBLE);
    }

    public void showError() {
        removeAllViews();
        if (builder != null && builder.errorView != null) {
            View errorView = builder.errorView;
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setVisibility(VISIBLE);
    }

    public static class Builder {
        private View errorView;

        public static Builder create(Context context) {
            return new Builder();
        }

        public Builder setErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
