// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): a layout that holds one
// content view, a header above it and a footer below it. Pulling the content down past the header's height refreshes,
// pulling it up past the footer's height loads more; the listeners are told and the caller ends each with a finish
// call. Member names are the renamed ones the tree calls (see a.j).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SmartRefreshLayout extends ViewGroup implements j {
    /** The header. */
    protected h av;
    /** The footer. */
    protected h aw;
    /** The state. */
    protected RefreshState aC = RefreshState.None;
    /** How long (ms) the spinner takes to go back. */
    protected int i = 300;

    private com.scwang.smartrefresh.layout.f.d refreshListener;
    private com.scwang.smartrefresh.layout.f.b loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSet = false;
    private boolean noMoreData = false;
    private boolean autoLoadMore = true;
    private boolean translateContent = true;
    private boolean overScrollDrag = true;
    private float headerMaxDragRate = 2.5f;
    private int headerHeight;
    private int footerHeight;
    private int spinner;
    private float touchY;
    private boolean dragging;
    /** The footer asked to stay out (a failed load) until loading starts again. */
    private boolean footerStays;
    private ValueAnimator animator;
    private final int touchSlop;
    private final i kernel = new i() {
        @Override
        public j a() {
            return SmartRefreshLayout.this;
        }

        @Override
        public i b(h internal, boolean draw) {
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = com.scwang.smartrefresh.layout.g.b.a(100);
        footerHeight = com.scwang.smartrefresh.layout.g.b.a(60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof g && av == null) {
                av = (g) child;
                av.a(kernel, headerHeight, maxDrag(headerHeight));
            } else if (child instanceof f && aw == null) {
                aw = (f) child;
                loadMoreSet = true;
                enableLoadMore = true;
                aw.a(kernel, footerHeight, maxDrag(footerHeight));
            }
        }
    }

    private int maxDrag(int height) {
        return (int) (height * headerMaxDragRate);
    }

    private View content() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (!(child instanceof h)) return child;
        }
        return null;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return aC;
    }

    // ---- header, footer, listeners, switches

    /** The library's clear name for a(header). */
    public SmartRefreshLayout setRefreshHeader(g header) {
        return a(header);
    }

    @Override
    public SmartRefreshLayout a(g header) {
        if (av != null) removeView(av.getView());
        av = header;
        addView(header.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.a(kernel, headerHeight, maxDrag(headerHeight));
        return this;
    }

    @Override
    public SmartRefreshLayout a(f footer) {
        if (aw != null) removeView(aw.getView());
        aw = footer;
        if (!loadMoreSet) enableLoadMore = true;
        addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.a(kernel, footerHeight, maxDrag(footerHeight));
        if (noMoreData) ((f) footer).a(true);
        return this;
    }

    @Override
    public SmartRefreshLayout a(com.scwang.smartrefresh.layout.f.d listener) {
        refreshListener = listener;
        return this;
    }

    /** The same as a(d), under the library's own name that other callers use. */
    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.f.d listener) {
        return a(listener);
    }

    /** The same as a(b), under the library's own name that other callers use. */
    public SmartRefreshLayout setOnLoadMoreListener(com.scwang.smartrefresh.layout.f.b listener) {
        return a(listener);
    }

    /** Ends loading more at once and marks that nothing more is to come, under the library's own name. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return a(0, true, true);
    }

    @Override
    public SmartRefreshLayout a(com.scwang.smartrefresh.layout.f.b listener) {
        loadMoreListener = listener;
        if (!loadMoreSet && listener != null) enableLoadMore = true;
        if (aw == null && listener != null) a(new com.scwang.smartrefresh.layout.b.a(getContext()));
        return this;
    }

    /** The library's clear names for b(enabled) and c(enabled). */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        return b(enabled);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        return c(enabled);
    }

    @Override
    public SmartRefreshLayout b(boolean enabled) {
        loadMoreSet = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout c(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** The library's switch for loading more by itself at the list's end; here more loads only on a pull. */
    public SmartRefreshLayout i(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout s(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (aw instanceof f) ((f) aw).a(noMoreData);
        return this;
    }

    /** The same as s(noMoreData), under the library's own name that other callers use. */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        return s(noMoreData);
    }

    /** Clears the no-more-data mark, under the library's own name. */
    public SmartRefreshLayout resetNoMoreData() {
        return s(false);
    }

    @Override
    public SmartRefreshLayout L(boolean enabled) {
        translateContent = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout d(float heightDp) {
        headerHeight = com.scwang.smartrefresh.layout.g.b.a(heightDp);
        if (av != null) av.a(kernel, headerHeight, maxDrag(headerHeight));
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout h(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    /** Whether the content may be pulled up past its end when load more is off. */
    public SmartRefreshLayout h(boolean enabled) {
        overScrollDrag = enabled;
        return this;
    }

    /** Layout params for a content view added in code. */
    public LayoutParams j() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // ---- state

    /** Moves to a state and tells the header and footer; back at None the spinner goes home. */
    protected void a(RefreshState state) {
        RefreshState old = aC;
        if (old == state) return;
        aC = state;
        if (av != null) av.a(this, old, state);
        if (aw != null) aw.a(this, old, state);
        if (state == RefreshState.None && spinner != 0 && !dragging && !footerStays) animateSpinner(0, i);
    }

    // ---- refresh

    @Override
    public boolean x_() {
        return b(0, i, 1f);
    }

    /** The same as x_(), under the library's own name that other callers use. */
    public boolean autoRefresh() {
        return x_();
    }

    /** The same as b(delayed, duration, rate), under the library's own name. */
    public boolean autoRefresh(int delayed, int duration, float rate) {
        return b(delayed, duration, rate);
    }

    @Override
    public boolean b(int delayed, int duration, final float rate) {
        if (aC != RefreshState.None || !enableRefresh) return false;
        postDelayed(() -> {
            a(RefreshState.PullDownToRefresh);
            animateSpinner((int) (headerHeight * rate), duration);
            startRefresh();
        }, delayed);
        return true;
    }

    private void startRefresh() {
        footerStays = false;
        a(RefreshState.Refreshing);
        if (av != null) {
            av.a(this, headerHeight, maxDrag(headerHeight));
            av.b(this, headerHeight, maxDrag(headerHeight));
        }
        if (spinner != headerHeight) animateSpinner(headerHeight, i);
        if (refreshListener != null) refreshListener.a(this);
    }

    @Override
    public SmartRefreshLayout a() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout k() {
        return finishRefresh(0, true);
    }

    /** The same as a(), under the library's own name that other callers use. */
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    /** Ends refreshing and marks that nothing more is to come, under the library's own name. */
    public SmartRefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        return s(true);
    }

    private SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> {
            if (aC != RefreshState.Refreshing) return;
            int stay = av != null ? av.a(this, success) : 0;
            a(RefreshState.RefreshFinish);
            postDelayed(() -> a(RefreshState.None), Math.max(stay, 0));
        }, delayed);
        return this;
    }

    // ---- load more

    @Override
    public boolean c(int delayed, int duration, final float rate) {
        if (aC != RefreshState.None || !enableLoadMore || noMoreData) return false;
        postDelayed(() -> {
            a(RefreshState.PullUpToLoad);
            animateSpinner((int) (-footerHeight * rate), duration);
            w_();
        }, delayed);
        return true;
    }

    /** Starts loading more: the footer is told, then the load-more listener. */
    public void w_() {
        if (!enableLoadMore || noMoreData) return;
        footerStays = false;
        a(RefreshState.Loading);
        if (aw != null) {
            aw.a(this, footerHeight, maxDrag(footerHeight));
            aw.b(this, footerHeight, maxDrag(footerHeight));
        }
        if (spinner != -footerHeight) animateSpinner(-footerHeight, i);
        if (loadMoreListener != null) loadMoreListener.a(this);
    }

    @Override
    public SmartRefreshLayout l() {
        return a(i, true, false);
    }

    @Override
    public SmartRefreshLayout c() {
        return a(0, true, false);
    }

    @Override
    public SmartRefreshLayout u(boolean success) {
        return a(i, success, false);
    }

    /** The same as u(success), under the library's own name that other callers use. */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return u(success);
    }

    @Override
    public SmartRefreshLayout d() {
        return a(i, true, true);
    }

    @Override
    public SmartRefreshLayout a(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (noMoreData) s(true);
            if (aC != RefreshState.Loading) return;
            int stay = aw != null ? aw.a(this, success) : 0;
            a(RefreshState.LoadFinish);
            // A footer that answers Integer.MAX_VALUE stays out (back at None) until loading starts again.
            footerStays = stay == Integer.MAX_VALUE;
            postDelayed(() -> a(RefreshState.None), footerStays ? 0 : Math.max(stay, 0));
        }, Math.max(delayed, 0));
        return this;
    }

    // ---- spinner

    private void animateSpinner(int target, int duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(Math.max(duration, 0));
        animator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        animator.start();
    }

    private void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        View content = content();
        if (content != null) content.setTranslationY(translateContent || spinner < 0 ? spinner : 0);
        if (av != null) {
            if (av.getSpinnerStyle() == SpinnerStyle.Translate) av.getView().setTranslationY(Math.max(spinner, 0));
            av.a(isDragging, spinner / (float) headerHeight, Math.max(spinner, 0), headerHeight, maxDrag(headerHeight));
        }
        if (aw != null) {
            aw.getView().setTranslationY(Math.min(spinner, 0));
            aw.a(isDragging, -spinner / (float) footerHeight, Math.max(-spinner, 0), footerHeight, maxDrag(footerHeight));
        }
    }

    // ---- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (aC != RefreshState.None || content == null) break;
                float dy = ev.getY() - touchY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && (enableLoadMore && !noMoreData || overScrollDrag) && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                if (dragging) touchY = ev.getY();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchY;
                int limit = maxDrag(headerHeight);
                int value = (int) Math.max(-maxDrag(footerHeight), Math.min(limit, dy / 2));
                moveSpinner(value, true);
                if (value > 0) a(value >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                else if (value < 0) a(-value >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (aC == RefreshState.ReleaseToRefresh) startRefresh();
                else if (aC == RefreshState.ReleaseToLoad) w_();
                if (aC != RefreshState.Refreshing && aC != RefreshState.Loading) {
                    aC = RefreshState.None;
                    animateSpinner(0, i);
                }
                return true;
            default:
                return true;
        }
    }

    // ---- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) continue;
            int childHeight = height;
            if (av != null && child == av.getView() && av.getSpinnerStyle() != SpinnerStyle.MatchLayout) childHeight = headerHeight;
            else if (aw != null && child == aw.getView()) childHeight = footerHeight;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) continue;
            if (av != null && child == av.getView()) {
                if (av.getSpinnerStyle() == SpinnerStyle.MatchLayout) child.layout(0, 0, width, height);
                else child.layout(0, -headerHeight, width, 0);
            } else if (aw != null && child == aw.getView()) {
                child.layout(0, height, width, height + footerHeight);
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
