package com.calvito.bcywebview.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Vertical pull-to-refresh around a RelativeLayout (its layout's children go into it). A pull starts while pulls
 * are on (setPull_flag, as a page's list reaches its top) and the view given to setIds shows its top.
 */
public class PullToRefreshRelativeLayout extends PullToRefreshBase<RelativeLayout> {
    private boolean pullEnabled = true;
    private int topViewId;

    public PullToRefreshRelativeLayout(Context context) {
        super(context);
    }

    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The child whose top must show for a pull to start. */
    public void setIds(int topViewId) {
        this.topViewId = topViewId;
    }

    public void setPull_flag(boolean enabled) {
        pullEnabled = enabled;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RelativeLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new RelativeLayout(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        refreshableView.addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        View top = topViewId == 0 ? null : findViewById(topViewId);
        if (!pullEnabled || top == null) {
            return pullEnabled;
        }
        int[] topAt = new int[2];
        int[] ownAt = new int[2];
        top.getLocationInWindow(topAt);
        getLocationInWindow(ownAt);
        return topAt[1] >= ownAt[1];
    }
}
