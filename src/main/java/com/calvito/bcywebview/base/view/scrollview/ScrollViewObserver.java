package com.calvito.bcywebview.base.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener when a scroll has come to rest (no move for a tenth of a second). */
public class ScrollViewObserver extends ScrollView {
    public interface OnScrollListener {
        void onScrollFinished();
    }

    private OnScrollListener onScrollListener;
    private final Runnable finished = () -> {
        if (onScrollListener != null) {
            onScrollListener.onScrollFinished();
        }
    };

    public ScrollViewObserver(Context context) {
        super(context);
    }

    public ScrollViewObserver(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(finished);
        postDelayed(finished, 100);
    }
}
