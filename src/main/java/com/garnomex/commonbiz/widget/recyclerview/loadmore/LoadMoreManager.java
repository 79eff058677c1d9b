/*
 * Connects a wrapped adapter to load-more paging: it wraps it in a LoadMoreAdapter, sets that on
 * the RecyclerView and, for a grid, makes the footer span a whole row. Once setHeaderHolder
 * registers the LoadMoreListener, each bottom callback from the adapter passes through
 * loadMoreIfNeeded, which checks the enabled flag, the prefetch count and the loadingInProgress
 * and endShown flags before showing the loading view and calling onLoadMore. The caller then
 * reports the outcome with detachHeader for idle, showHeader for end or refreshHeader for error,
 * each of which sets the footer view and resets the flags. The remaining PinnedHeaderAdapter
 * methods pass layouts, views, the threshold and footer visibility through to the adapter.
 */
package com.garnomex.commonbiz.widget.recyclerview.loadmore;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LoadMoreManager implements PinnedHeaderAdapter {

    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "LoadMoreManager";
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView recyclerView;
    /**
     * When true, a trigger in the end state still starts a load; set by setHeaderVisible.
     */
    private boolean keepLoadingAfterEnd = false;
    /**
     * Outcome flags written together by detachHeader, refreshHeader and showHeader;
     * loadingInProgress is also set just before each onLoadMore call.
     */
    private boolean endShown = false;
    private boolean loadingInProgress = false;
    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean errorShown = false;
    /**
     * Wrapped rows needed before any load starts; also passed to the adapter as its footer
     * threshold.
     */
    private int prefetchCount = 0;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface RetryListener {
        void onClick();
    }

    private LoadMoreAdapter loadMoreAdapter;

    public LoadMoreManager(Context context, RecyclerView.Adapter wrappedAdapter, RecyclerView recyclerView) {
        this(context, wrappedAdapter, recyclerView, true);
    }

    public LoadMoreManager(Context context, RecyclerView.Adapter wrappedAdapter, RecyclerView recyclerView, boolean loadMoreEnabled) {
        this.loadMoreAdapter = new LoadMoreAdapter(context, wrappedAdapter);
        this.recyclerView = recyclerView;
        // The wrapper replaces any adapter already set on the RecyclerView.
        recyclerView.setAdapter(loadMoreAdapter);
        // The RecyclerView must already have its layout manager, since the span lookup is
        // installed only here.
        applySpanSizeLookup(recyclerView);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    private void applySpanSizeLookup(RecyclerView recyclerView) {

        if (PatchProxy.proxy(new Object[]{recyclerView}, this, quickRedirect, false, 22355).isSupported) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grids need this; linear and staggered layouts are left as they are.
        if (!(layoutManager instanceof GridLayoutManager)) return;

        GridLayoutManager lm = (GridLayoutManager) layoutManager;

        // Captured so wrapped rows keep the span sizes they had before.
        GridLayoutManager.SpanSizeLookup originSpanSizeLookup = lm.getSpanSizeLookup();
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public int getSpanSize(int position) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 22340);
                if (proxyResult.isSupported) {
                    return (int) proxyResult.result;
                }
                int viewType = loadMoreAdapter.getItemViewType(position);
                // The footer fills the whole row, for example 3 spans in a 3-column grid, so it
                // always sits alone below the items.
                if (viewType == LoadMoreAdapter.loadMoreViewType) {
                    return ((GridLayoutManager) layoutManager).getSpanCount();
                }
                return originSpanSizeLookup.getSpanSize(position);
            }
        });
    }

    @Override
    public void bindHeader(int bottomPos) {
        if (PatchProxy.proxy(new Object[]{new Integer(bottomPos)}, this, quickRedirect, false, 22361).isSupported) {
            return;
        }
        // Passed through as the adapter's bottom threshold, which the adapter clamps at 0.
        loadMoreAdapter.setBottomThreshold(bottomPos);
    }

    @Override
    public void updateHeader(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, quickRedirect, false, 22347).isSupported) {
            return;
        }
        // Clamped at 0, then used twice: loadMoreIfNeeded waits until the wrapped count reaches
        // it, and the adapter adds its footer only once the count exceeds it. Example: with 10, a
        // wrapped list of 8 never triggers a load.
        prefetchCount = Math.max(0, count);
        loadMoreAdapter.setOriginalItemCount(prefetchCount);
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public void setHeaderHolder(LoadMoreListener loadMoreListener) {
        if (PatchProxy.proxy(new Object[]{loadMoreListener}, this, quickRedirect, false, 22352).isSupported) {
            return;
        }
        // Added only once, so repeated calls replace the load listener without stacking scroll
        // listeners.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {

                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, quickRedirect, false, 22341).isSupported) {
                        return;
                    }
                    int lastPos = findLastVisiblePosition(recyclerView);
                    if (Logger.debug()) {
                        Logger.d(TAG, "onScrolled lastPos: " + lastPos);
                        Logger.d(TAG, "onScrolled dy: " + dy);
                        Logger.d(TAG, "onScrolled getLoadCardPosition(): " + loadMoreAdapter.getHolderPosition());
                    }
                    // Stops the scroll once the footer row is the last completely visible one; the
                    // lastPos >= 0 check keeps a -1 from findLastVisiblePosition from matching
                    // NO_POSITION, also -1, when no footer has been bound.
                    if (lastPos >= 0 && lastPos == loadMoreAdapter.getHolderPosition()) {
                        recyclerView.stopScroll();
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
        this.loadMoreListener = loadMoreListener;
        // Each call sets a fresh bottom callback that routes into onBottomReached.
        loadMoreAdapter.setBottomListener(() -> this.onBottomReached());
    }

    private void onBottomReached() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22351).isSupported) {
            return;
        }
        // After a failed load, bottom binds wait for the error footer's retry.
        if (errorShown) {
            return;
        }
        loadMoreIfNeeded(loadMoreListener);
    }

    private void loadMoreIfNeeded(LoadMoreListener loadMoreListener) {
        if (PatchProxy.proxy(new Object[]{loadMoreListener}, this, quickRedirect, false, 22342).isSupported) {
            return;
        }
        // Returns without touching the footer when no listener is set, loading is disabled, or
        // there are fewer wrapped rows than prefetchCount.
        if (loadMoreListener == null || !loadMoreEnabled || loadMoreAdapter.getWrappedItemCount() < prefetchCount) {
            return;
        }
        // One load at a time: bottom binds during a load return here until an outcome method
        // clears the flag.
        if (loadingInProgress) {
            return;
        }
        // In the end state the end view is shown again, and the load goes on only when
        // keepLoadingAfterEnd is true.
        if (endShown) {
            loadMoreAdapter.showEnd();
            if (!keepLoadingAfterEnd) {
                return;
            }
        }
        loadMoreAdapter.showLoading();
        // Set before onLoadMore so that a listener reporting its outcome synchronously, through
        // detachHeader, showHeader or refreshHeader, leaves the flag cleared instead of having it
        // set again afterward.
        loadingInProgress = true;
        loadMoreListener.onLoadMore();
    }

    @Override
    public void setHeaderListener(RetryListener retryListener) {
        if (PatchProxy.proxy(new Object[]{retryListener}, this, quickRedirect, false, 22357).isSupported) {
            return;
        }
        // Stored on the adapter, where a click on the error view calls it.
        loadMoreAdapter.setRetryListener(retryListener);
    }

    public void triggerLoadMoreCheck() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22348).isSupported) {
            return;
        }
        // Does nothing until setHeaderHolder has installed the scroll listener; it then runs the
        // footer stop check with zero deltas and tries a load, and unlike onBottomReached it does
        // not check errorShown.
        if (scrollListener != null) {
            scrollListener.onScrolled(recyclerView, 0, 0);
            loadMoreIfNeeded(loadMoreListener);
        }
    }

    @Override
    public void detachHeader() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22358).isSupported) {
            return;
        }
        // Back to idle with all flags cleared, so the next bottom trigger can load again.
        loadMoreAdapter.showIdle();
        loadingInProgress = false;
        endShown = false;
        errorShown = false;
    }

    @Override
    public void hideHeader() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22349).isSupported) {
            return;
        }
        // Tries a load now, with the same guards as a bottom trigger except the error state.
        loadMoreIfNeeded(loadMoreListener);
    }

    @Override
    public void refreshHeader() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22356).isSupported) {
            return;
        }
        // Error state: errorShown makes onBottomReached ignore bottom triggers until detachHeader
        // or showHeader clears it, while triggerLoadMoreCheck and hideHeader still reach
        // loadMoreIfNeeded.
        loadMoreAdapter.showError();
        loadingInProgress = false;
        endShown = false;
        errorShown = true;
    }

    @Override
    public void showHeader() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22353).isSupported) {
            return;
        }
        // End state: endShown makes later triggers show the end view instead of loading, unless
        // keepLoadingAfterEnd is set.
        loadMoreAdapter.showEnd();
        loadingInProgress = false;
        endShown = true;
        errorShown = false;
    }

    @Override
    public void onHeaderChanged() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22359).isSupported) {
            return;
        }
        // Collapses the footer row; clearHeaders below shows it again.
        loadMoreAdapter.hideFooter();
    }

    @Override
    public void clearHeaders() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22362).isSupported) {
            return;
        }
        loadMoreAdapter.showFooter();
    }

    @Override
    public void setHeaderVisible(boolean keepAfterEnd) {
        // Read by loadMoreIfNeeded when a trigger arrives in the end state.
        keepLoadingAfterEnd = keepAfterEnd;
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    @Override
    public void scrollToHeader(int idleLayoutId) {
        if (PatchProxy.proxy(new Object[]{new Integer(idleLayoutId)}, this, quickRedirect, false, 22354).isSupported) {
            return;
        }
        // This and the next two methods inflate the idle, loading and end layouts on the adapter;
        // each replaces any view given before and is used the next time that state is shown.
        loadMoreAdapter.setIdleLayout(idleLayoutId);
    }

    @Override
    public void setHeaderPosition(int loadingLayoutId) {
        if (PatchProxy.proxy(new Object[]{new Integer(loadingLayoutId)}, this, quickRedirect, false, 22344).isSupported) {
            return;
        }
        loadMoreAdapter.setLoadingLayout(loadingLayoutId);
    }

    @Override
    public void setHeaderOffset(int LayoutId) {
        if (PatchProxy.proxy(new Object[]{new Integer(LayoutId)}, this, quickRedirect, false, 22343).isSupported) {
            return;
        }
        loadMoreAdapter.setEndLayout(LayoutId);
    }

    @Override
    public void addHeaderView(View idleView) {
        if (PatchProxy.proxy(new Object[]{idleView}, this, quickRedirect, false, 22350).isSupported) {
            return;
        }
        // This and the next two methods hand ready-made idle, loading and end views to the adapter
        // instead of layout ids.
        loadMoreAdapter.setIdleView(idleView);
    }

    @Override
    public void removeHeaderView(View loadingView) {

        if (PatchProxy.proxy(new Object[]{loadingView}, this, quickRedirect, false, 22345).isSupported) {
            return;
        }
        loadMoreAdapter.setLoadingView(loadingView);
    }

    @Override
    public void replaceHeaderView(View endView) {
        if (PatchProxy.proxy(new Object[]{endView}, this, quickRedirect, false, 22363).isSupported) {
            return;
        }
        loadMoreAdapter.setEndView(endView);
    }

    private int findLastVisiblePosition(RecyclerView recyclerView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{recyclerView}, this, quickRedirect, false, 22360);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int lastPos = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Uses completely visible positions, so the footer counts only once it is fully on screen;
        // stays -1 when the layout manager is missing or of another type.
        if (layoutManager instanceof GridLayoutManager) {
            lastPos = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
            // Staggered layouts report one position per span; the largest is kept, and the result
            // stays -1 when every span reports NO_POSITION.
            int[] lastVisibleItems = slm.findLastCompletelyVisibleItemPositions(null);
            for (int pos : lastVisibleItems) {
                if (pos > lastPos) {
                    lastPos = pos;
                }
            }
        }
        return lastPos;
    }
}
