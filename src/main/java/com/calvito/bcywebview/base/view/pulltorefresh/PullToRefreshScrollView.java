/*
 * Vertical pull-to-refresh whose scrolling content is a plain ScrollView built in code.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Vertical pull-to-refresh around a ScrollView; the content its layout gives it goes into the scroll view.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Sends children, including those inflated from this view's layout, into the ScrollView
        // rather than the pull container. ScrollView accepts only one direct child, so the layout
        // should give it a single root.
        refreshableView.addView(child, index, params);
    }
}
