/*
 * Supplies a ViewPager with a single page: a vertical RecyclerView that lists the circle statuses
 * through a HotCircleAdapter. instantiateItem builds the page view on its first call, keeps it in
 * pageViews and reuses it afterwards. scrollPageToTop and refreshPage reach that cached view by
 * position and do nothing until it exists. A scroll listener on the list reports to the
 * OnPageEndListener when the last row is visible. The pager registers itself as the inner
 * adapter's next track handler so tracking events can pass up the chain.
 */
package com.garnomex.biz.circle.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class CirclePagerAdapter extends PagerAdapter implements ITrackHandler {
    /**
     * Static and shared by every instance; the PatchProxy checks at the start of several methods
     * read it and return early when the proxy reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getCount() {
        // Fixed at one page, matching the length-1 pageViews array, so 0 is the only position the
        // bounds checks below accept.
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the RecyclerView itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }


    /**
     * Receives the page position on a scroll state change while the last row of that page is
     * visible, so it can be called more than once for the same end.
     */
    public interface OnPageEndListener {
        void onPageEnd(int position);
    }

    public void setOnPageEndListener(OnPageEndListener pageEndListener) {
        this.pageEndListener = pageEndListener;
    }

    /**
     * The same list reference is handed to the HotCircleAdapter built in instantiateItem, so edits
     * to it show in the page after refreshPage.
     */
    private List<CircleStatus> statuses;
    private ImpressionManager impressionManager;
    private OnPageEndListener pageEndListener;


    public CirclePagerAdapter(List<CircleStatus> statuses, ImpressionManager impressionManager) {
        this.statuses = statuses;
        this.impressionManager = impressionManager;
    }

    /**
     * Jumps the page's list back to its first row; it does nothing before the page has been
     * instantiated or for a position outside 0 to getCount() - 1.
     */
    public void scrollPageToTop(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2950).isSupported) {
            return;
        }
        if (pageViews == null) {
            return;
        }
        if (position < 0 || position >= getCount()) {
            return;
        }

        if (pageViews[position] == null) {
            return;
        }

        pageViews[position].scrollToPosition(0);
    }

    /**
     * Makes the inner adapter rebind every row, for example after the shared statuses list
     * changed; it has the same guards as scrollPageToTop and also skips a list with no adapter.
     */
    public void refreshPage(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2947).isSupported) {
            return;
        }
        if (pageViews == null) {
            return;
        }
        if (position < 0 || position >= getCount()) {
            return;
        }

        if (pageViews[position] == null) {
            return;
        }
        RecyclerView recyclerView = pageViews[position];
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Page views indexed by position; an entry stays null until instantiateItem fills it, and
     * destroyItem never clears it, so the list and its scroll position survive the page being
     * destroyed.
     */
    private RecyclerView[] pageViews = new RecyclerView[1];

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 2949);
        if (result.isSupported) {
            return result.result;
        }
        // position is not bounds-checked here and indexes the length-1 array directly, so this
        // relies on the pager passing only positions below getCount.
        RecyclerView pageView = pageViews[position];
        if (pageView == null) {
            pageView = (RecyclerView) LayoutInflater.from(container.getContext()).inflate(R.layout.circle_layout_home_circle_content, container, false);
            final HotCircleAdapter adapter = new HotCircleAdapter(statuses, impressionManager);
            final SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(container.getContext());
            // Track events raised by the inner adapter continue up the chain to this pager
            // adapter.
            adapter.setNextHandler(this);
            pageView.setFocusable(false);
            pageView.setFocusableInTouchMode(false);
            pageView.setLayoutManager(layoutManager);
            pageView.setAdapter(adapter);
            // Notifies the listener once the last item of the page becomes visible
            pageView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 2945).isSupported) {
                        return;
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                    // The layout manager is captured from the enclosing call rather than read from
                    // recyclerView, so it is always the SafeLinearLayoutManager set above.
                    int lastVisibleItemPosition = CirclePagerAdapter.this.findLastVisiblePosition(layoutManager);
                    // A last visible position of 0 never counts as the end; otherwise with 20 rows
                    // onPageEnd fires once the last visible position reaches 19.
                    if (lastVisibleItemPosition == 0) {
                        return;
                    }
                    if (lastVisibleItemPosition >= adapter.getItemCount() - 1 && pageEndListener != null) {
                        pageEndListener.onPageEnd(position);
                    }
                }
            });
            // Cached only after the view is fully set up, so a later call finds it ready with its
            // listener attached.
            this.pageViews[position] = pageView;
        }
        // A reused view may still be attached to an earlier container, and addView throws for a
        // child that already has a parent, so it is detached first.
        if (pageView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) pageView.getParent();
            parent.removeView(pageView);
        }

        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 2946).isSupported) {
            return;
        }
        // Only detaches the view; the cached RecyclerView stays in pageViews for the next
        // instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Gives the last visible adapter position for linear and staggered grid managers, and -1 for
     * any other kind of manager.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager manager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager}, this, changeQuickRedirect, false, 2951);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
            // A staggered grid reports one last position per span, so the largest of them is used.
            return findMaxPosition(staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]));
        }
        return -1;
    }

    /**
     * Reads the first element as the starting value, so the array needs at least one entry; for
     * example {4, 7, 5} returns 7.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int pos : positions) {
            if (pos > max) {
                max = pos;
            }
        }
        return max;
    }


    /**
     * Parent handler in the tracking chain, set through setNextHandler and returned by
     * getNextHandler.
     */
    private ITrackHandler nextHandler;


    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * Empty, so events passing through this handler get no extra parameters here.
     */
    @Override
    public void handleTrackEvent(Event event) {
    }

}
