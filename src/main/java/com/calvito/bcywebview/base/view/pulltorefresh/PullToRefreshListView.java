/*
 * Wraps a ListView in a vertical pull-to-refresh container. From API 9 the list is an
 * OverScrollListView, which passes every over-scroll to OverscrollHelper; older devices get the
 * plain InternalListView. When extras are enabled, which is the default, a second pair of loading
 * layouts lives inside the list: the header sits in a frame added as a list header, and the footer
 * sits in footerContainer, added when an adapter is first set. createLoadingLayoutProxy includes
 * these in-list copies, so proxy updates reach both sets. onReset hides an in-list copy that is
 * showing, shows the outer one again and scrolls the edge row out of sight.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.creator.DefaultLoadingLayoutCreator;
import com.calvito.bcywebview.base.view.pulltorefresh.layout.ExtrasListView;
import com.calvito.bcywebview.base.view.pulltorefresh.layout.LoadingLayout;
import com.garnomex.biz.base.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PullToRefreshListView extends PullToRefreshScrollBase<ListView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    // ===========================================================
    // Fields
    // ===========================================================

    private LoadingLayout headerLayout;
    /**
     * These are the in-list copies of the loading layouts, created GONE in applyStyledAttributes.
     * They stay null when extras are disabled, so every use of them is behind extrasEnabled.
     */
    private LoadingLayout footerLayout;

    /**
     * Read from XML in applyStyledAttributes, defaulting to true when the attribute is absent.
     */
    private boolean extrasEnabled;
    /**
     * Held until InternalListView.setAdapter adds it as a list footer. It is null when extras are
     * disabled, and then no footer is added.
     */
    private FrameLayout footerContainer;

    // ===========================================================
    // Constructors
    // ===========================================================

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode,
            AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    // ===========================================================
    // Getter / Setter
    // ===========================================================

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Final, so subclasses can't change the direction; pull distances are always measured
        // vertically.
        return Orientation.VERTICAL;
    }

    @Override
    public void setRefreshing(boolean doScroll) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{new Byte(doScroll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 962, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(doScroll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 962, new Class[]{Boolean.TYPE}, Void.TYPE);
                return;
            }
        }
        // Jumps to the first row before the base class starts refreshing. The null check covers
        // calls made before the list exists.
        if (getRefreshableView() != null) {
            getRefreshableView().setSelection(0);
        }
        super.setRefreshing(doScroll);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onReset() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 963, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 963, new Class[0], Void.TYPE);
                return;
            }
        }
        // With extras off, headerLayout and footerLayout are null, so only the base reset applies.
        if (!extrasEnabled) {
            super.onReset();
            return;
        }

        final boolean selectionWasPeeking;
        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        final int selection, scrollToY;

        // MANUAL_REFRESH_ONLY is treated like a pull from the end, and any other mode like a pull
        // from the start. Example: with getCount() of 22 (headers and footers included), selection
        // is 21. If the last visible position is 20, then |20 - 21| = 1, which is at most 1, so
        // the footer counts as peeking.
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLayout;
                selection = refreshableView.getCount() - 1;
                scrollToY = getFooterSize();
                // Peeking means the edge row is visible or within one position of the visible
                // range. Only then is the scroll correction below applied.
                selectionWasPeeking = Math.abs(refreshableView.getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLayout;
                selection = 0;
                scrollToY = -getHeaderSize();
                selectionWasPeeking = Math.abs(refreshableView.getFirstVisiblePosition() - selection) <= 1;
                break;
        }

        // If the ListView header loading layout is showing, then we need to
        // flip so that the original one is showing instead
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {
            // Set our Original View to Visible
            originalLoadingLayout.makeVisible();
            // Hide the ListView Header/Footer
            listViewLoadingLayout.setVisibility(View.GONE);

            // Scroll so As to remove any traces of the ListView
            // Header/Footer
            if (selectionWasPeeking && getState() != State.MANUAL_REFRESHING) {
                // The scroll value is negative for the start side, so a 120px header gives -120,
                // and positive footer size for the end side. Both steps are skipped in
                // MANUAL_REFRESHING state.
                refreshableView.setSelection(selection);
                setHeaderScroll(scrollToY);
            }

        }

        // Finally, call worker method
        super.onReset();
    }

    @Override
    public LoadingLayoutProxy createLoadingLayoutProxy(
            final boolean includeStart, final boolean includeEnd) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{new Byte(includeStart ? (byte) 1 : (byte) 0), new Byte(includeEnd ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 964, new Class[]{Boolean.TYPE, Boolean.TYPE}, LoadingLayoutProxy.class)) {
                return (LoadingLayoutProxy) PatchProxy.accessDispatch(new Object[]{new Byte(includeStart ? (byte) 1 : (byte) 0), new Byte(includeEnd ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 964, new Class[]{Boolean.TYPE, Boolean.TYPE}, LoadingLayoutProxy.class);
            }
        }
        // The base proxy covers the outer loading layouts. The in-list copies are added only for
        // the sides the current mode shows.
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart,
                includeEnd);

        if (extrasEnabled) {
            final Mode mode = getMode();

            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLayout);
            }
        }

        return proxy;
    }

    public ListView createListView(Context context, AttributeSet attrs) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, 965, new Class[]{Context.class, AttributeSet.class}, ListView.class))
                return (ListView) PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, 965, new Class[]{Context.class, AttributeSet.class}, ListView.class);
        }
        final ListView lv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new OverScrollListView(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        return lv;
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, 966, new Class[]{Context.class, AttributeSet.class}, ListView.class))
                return (ListView) PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, 966, new Class[]{Context.class, AttributeSet.class}, ListView.class);
        }
        ListView lv = createListView(context, attrs);

        // Use the standard list id
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public void applyStyledAttributes(TypedArray typedArray) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{typedArray}, this, changeQuickRedirect, false, 967, new Class[]{TypedArray.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{typedArray}, this, changeQuickRedirect, false, 967, new Class[]{TypedArray.class}, Void.TYPE);
                return;
            }
        }
        // The superclass reads its own attributes first. The extras handling below then reuses the
        // same TypedArray to style the in-list layouts.
        super.applyStyledAttributes(typedArray);

        // Get Extras Enabled
        extrasEnabled = typedArray.getBoolean(
                R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);

        if (extrasEnabled) {
            // A single params object serves both frames: full width, wrapped height, centred
            // horizontally.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            // Create Loading Views ready for use later
            FrameLayout frame = new FrameLayout(getContext());
            // Both in-list layouts start GONE. They only become visible through code outside this
            // class, and onReset hides them again.
            headerLayout = createLoadingLayout(getContext(),
                    Mode.PULL_FROM_START, typedArray, new DefaultLoadingLayoutCreator());
            headerLayout.setVisibility(View.GONE);
            frame.addView(headerLayout, lp);
            // The header frame is added right away as a non-selectable header with no data. The
            // footer is deferred to setAdapter.
            refreshableView.addHeaderView(frame, null, false);

            footerContainer = new FrameLayout(getContext());
            footerLayout = createLoadingLayout(getContext(),
                    Mode.PULL_FROM_END, typedArray, new DefaultLoadingLayoutCreator());
            footerLayout.setVisibility(View.GONE);
            footerContainer.addView(footerLayout, lp);

            // If the value for Scrolling While Refreshing hasn't been
            // explicitly set via XML, enable Scrolling While Refreshing.
            if (!typedArray.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
                // An explicit XML value is left untouched. Only a missing attribute turns
                // scrolling while refreshing on.
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    /**
     * A ListView that catches exceptions during drawing and touch dispatch, adds the extras footer
     * once, and routes setEmptyView to the outer pull-to-refresh view.
     */
    protected class InternalListView extends ListView implements ExtrasListView {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Stops the footer from being added again when setAdapter is called more than once.
         */
        private boolean addedLvFooter = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 968, new Class[]{Canvas.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{canvas}, this, changeQuickRedirect, false, 968, new Class[]{Canvas.class}, Void.TYPE);
                    return;
                }
            }
            // Ignore index errors thrown while drawing
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, 969, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, 969, new Class[]{MotionEvent.class}, Boolean.TYPE);
                }
            }
            // Ignore errors thrown while dispatching touch events
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception; it reports the event as not handled.
            return false;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(new Object[]{adapter}, this, changeQuickRedirect, false, 970, new Class[]{ListAdapter.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{adapter}, this, changeQuickRedirect, false, 970, new Class[]{ListAdapter.class}, Void.TYPE);
                    return;
                }
            }
            // Add the Footer View at the last possible moment
            if (footerContainer != null && !addedLvFooter) {
                // The footer is added before super.setAdapter, because older Android versions only
                // accept footer views added before an adapter is set.
                addFooterView(footerContainer, null, false);
                addedLvFooter = true;
            }

            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(new Object[]{emptyView}, this, changeQuickRedirect, false, 971, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{emptyView}, this, changeQuickRedirect, false, 971, new Class[]{View.class}, Void.TYPE);
                    return;
                }
            }
            // A call on the list itself is forwarded to the outer view. setEmptyViewInternal is
            // the path that reaches ListView's own empty-view handling.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(new Object[]{emptyView}, this, changeQuickRedirect, false, 972, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{emptyView}, this, changeQuickRedirect, false, 972, new Class[]{View.class}, Void.TYPE);
                    return;
                }
            }
            super.setEmptyView(emptyView);
        }
    }

    @TargetApi(9)
    final class OverScrollListView extends InternalListView {
        public static ChangeQuickRedirect changeQuickRedirect;

        public OverScrollListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(new Object[]{new Integer(deltaX), new Integer(deltaY), new Integer(scrollX), new Integer(scrollY), new Integer(scrollRangeX), new Integer(scrollRangeY), new Integer(maxOverScrollX), new Integer(maxOverScrollY), new Byte(isTouchEvent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 973, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(deltaX), new Integer(deltaY), new Integer(scrollX), new Integer(scrollY), new Integer(scrollRangeX), new Integer(scrollRangeY), new Integer(maxOverScrollX), new Integer(maxOverScrollY), new Byte(isTouchEvent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 973, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Boolean.TYPE);
                }
            }
            // The ListView result is returned unchanged. OverscrollHelper is called afterwards
            // with the same deltas and scroll positions on every call, whether or not it came from
            // touch.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY,
                    scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.onOverScroll(PullToRefreshListView.this, deltaX, scrollX,
                    deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }

}
