/*
 * Lets a pull start from a list-like view's top or bottom edge, and signals when the user stops
 * scrolling near the end of the list. Each constructor registers this class as the inner view's
 * scroll listener. onScroll records whether the end is in view, and onScrollStateChanged acts on
 * that once scrolling comes to rest. The base class asks the two isReadyFor methods whether a pull
 * may begin at either edge.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list-like view: ready to pull when the first (or last) row sits at the
 * edge, and tells a listener when the last row has come into view.
 */
public abstract class PullToRefreshScrollBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshScrollBase(Context context) {
        super(context);
        // An AbsListView holds only one scroll listener, so a later setOnScrollListener on the
        // inner view would stop the last-item tracking.
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshScrollBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshScrollBase(Context context, Mode mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshScrollBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        refreshableView.setOnScrollListener(this);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts as true when the visible rows reach within one row of the end: first 10, visible
        // 5, total 16 gives 15 >= 15. An empty list (total 0) is never true.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only on reaching idle, so a fling past the end triggers once when it stops, not on
        // every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = refreshableView.getAdapter();
        // With no adapter or no rows there is nothing to scroll, so a pull may start at once.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = refreshableView.getChildAt(0);
        // Position 0 or 1 may be first, and its top must sit at or below the top padding, so the
        // content is fully scrolled up.
        return refreshableView.getFirstVisiblePosition() <= 1 && first != null
                && first.getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = refreshableView.getLastVisiblePosition();
        // Needs one of the last two positions visible: with count 20, a last visible position of
        // 17 is below 18 and fails.
        if (lastVisible < refreshableView.getCount() - 2) {
            return false;
        }
        // The child index is the adapter position minus the first visible position, because the
        // view keeps children only for visible rows.
        View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
        return last != null
                && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }
}
