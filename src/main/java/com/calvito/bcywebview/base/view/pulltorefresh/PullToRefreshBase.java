/*
 * Stacks an optional header loading layout, a frame holding the subclass's content view, and an
 * optional footer loading layout. Negative padding hides both loading layouts until the container
 * itself is scrolled. Touches are intercepted only while the content sits at an edge the mode
 * allows. Once a drag passes the touch slop, pullEvent turns finger distance, divided by FRICTION,
 * into scroll and into the states PULL_TO_REFRESH and RELEASE_TO_REFRESH. On release past the
 * threshold, REFRESHING animates the layout into view and then calls the listener.
 * onRefreshComplete animates back to zero. The state, currentMode, the drag flag and the motion
 * coordinates are shared between the touch handlers and setState.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.creator.DefaultLoadingLayoutCreator;
import com.calvito.bcywebview.base.view.pulltorefresh.layout.ExtrasListView;
import com.calvito.bcywebview.base.view.pulltorefresh.layout.LoadingLayout;

/**
 * A container that lets its content view be pulled past its start (or end) to ask for a refresh.
 * The loading layouts sit outside the visible area (negative padding) and are revealed by
 * scrolling this container while the content is at its edge.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** A pull is this many times longer than the distance the layouts move. */
    static final float FRICTION = 2.0f;
    /**
     * Used for every animated scroll made by smoothScrollTo, whether to refresh, reset or bounce.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Only PULL_FROM_START uses the header. Both other modes use the footer. MANUAL_REFRESH_ONLY
     * blocks touch pulls, so its footer appears only through setRefreshing.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, MANUAL_REFRESH_ONLY;

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == MANUAL_REFRESH_ONLY;
        }

        public boolean permitsPullToRefresh() {
            return this != MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * REFRESHING comes from releasing a pull and MANUAL_REFRESHING from setRefreshing;
     * isRefreshing treats the two alike.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** How the loading layout's arrow follows a pull: turning with it, or flipping at release. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Created by the subclass inside init, which runs from the superclass constructors before
     * subclass field initialisers, so createRefreshableView and getPullToRefreshScrollDirection
     * must not rely on subclass instance fields.
     */
    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private View emptyView;
    private LoadingLayout headerLoadingLayout;
    private LoadingLayout footerLoadingLayout;

    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The end that the running pull or refresh uses. It is set when a drag starts and in
     * updateUIForMode, and setState and pullEvent read it.
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    private AnimationStyle animationStyle = AnimationStyle.ROTATE;
    private State state = State.RESET;
    /**
     * When false, every touch during a refresh is swallowed so that the content cannot move under
     * the loading layout.
     */
    private boolean scrollingWhileRefreshingEnabled;
    private OnRefreshListener<T> onRefreshListener;

    private int touchSlop;
    /**
     * The Y fields hold the coordinate along the pull axis and the X fields the one across it,
     * whatever the orientation, because they are filled through along and across.
     */
    private float lastMotionX, lastMotionY, initialMotionY, initialMotionX;
    private boolean isBeingDragged;
    /**
     * Holds at most one running scroll animation; a new smoothScrollTo cancels the old one.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        this.animationStyle = animStyle;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The attributes are read before any view is built, so the loading layouts and
        // applyStyledAttributes can use them; they are recycled only after both.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView appends the wrapper as the first child, so the header can later go in at
        // index 0 and the footer after it.
        super.addView(refreshableViewWrapper, -1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both layouts are always built; updateUIForMode attaches only those the mode shows.
        headerLoadingLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a, new DefaultLoadingLayoutCreator());
        footerLoadingLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a, new DefaultLoadingLayoutCreator());
        scrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
        applyStyledAttributes(a);
        a.recycle();
        // Runs while the height is still 0, so the padding is 0 here and gets its real size in
        // onSizeChanged.
        updateUIForMode();
    }

    /** Subclasses read their own attributes here; the refreshable view already exists. */
    protected void applyStyledAttributes(TypedArray typedArray) {
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs,
            DefaultLoadingLayoutCreator creator) {
        LoadingLayout layout = creator.create(context, mode, getPullToRefreshScrollDirection(), animationStyle);
        // Starts hidden; setHeaderScroll shows only the side being scrolled.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /** The loading layouts that follow the refreshing and reset states for the given ends. */
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        // A layout is added only when its end is used by the mode: PULL_FROM_START with both flags
        // set yields the header alone.
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLoadingLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLoadingLayout);
        }
        return proxy;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /** Shows the refreshing state as if pulled; doScroll scrolls the loading layout into view. */
    public void setRefreshing(boolean doScroll) {
        // Does nothing while already refreshing, so the refresh listener is not called a second
        // time.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        // Resets only from a refreshing state; a call while idle or in the middle of a pull is
        // ignored.
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    /**
     * Puts the view shown while the content is empty over the content, and hands it to the
     * content view when that keeps one itself.
     */
    public void setEmptyView(View newEmptyView) {
        if (emptyView != null) {
            refreshableViewWrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            // Made clickable so that taps on it are not passed through to the content below.
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            // A view can have only one parent, so the new view is detached from any old one first.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            // Added after the content in the frame, so it draws on top of it.
            refreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A null view here clears the content's own empty view as well.
        if (refreshableView instanceof ExtrasListView) {
            ((ExtrasListView) refreshableView).setEmptyViewInternal(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLoadingLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLoadingLayout;
    }

    protected final int getHeaderSize() {
        return headerLoadingLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return footerLoadingLayout.getContentSize();
    }

    /**
     * -1 asks about the start edge (up or left); the content is ready when it can scroll no
     * further that way.
     */
    protected boolean isReadyForPullStart() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL
                ? !refreshableView.canScrollVertically(-1) : !refreshableView.canScrollHorizontally(-1);
    }

    protected boolean isReadyForPullEnd() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL
                ? !refreshableView.canScrollVertically(1) : !refreshableView.canScrollHorizontally(1);
    }

    /**
     * PULL_FROM_START counts only the start edge and PULL_FROM_END only the end edge.
     */
    private boolean isReadyForPull() {
        return (mode.showHeaderLoadingLayout() && isReadyForPullStart())
                || (mode.showFooterLoadingLayout() && isReadyForPullEnd());
    }

    final void setState(State newState, boolean doScroll) {
        // The field is set before the switch, so code run from the layouts or the listener already
        // sees the new state.
        state = newState;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                // The pull hint changes only on the layout of the end being pulled.
                layoutOf(currentMode).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layoutOf(currentMode).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(doScroll);
                break;
        }
    }

    /**
     * PULL_FROM_START maps to the header, and both other modes to the footer.
     */
    private LoadingLayout layoutOf(Mode end) {
        return end.showHeaderLoadingLayout() ? headerLoadingLayout : footerLoadingLayout;
    }

    protected void onRefreshing(boolean doScroll) {
        createLoadingLayoutProxy(true, true).refreshing();
        if (doScroll) {
            // For a header of 120 px the target is -120, so the whole header shows. The listener
            // runs when the animation ends, or at once when the scroll is already there, but not
            // when a newer scroll cancels the animation.
            smoothScrollTo(currentMode.showHeaderLoadingLayout() ? -getHeaderSize() : getFooterSize(),
                    this::callRefreshListener);
        } else {
            callRefreshListener();
        }
    }

    protected void onReset() {
        // Cleared so a gesture still in progress stops driving the pull.
        isBeingDragged = false;
        createLoadingLayoutProxy(true, true).reset();
        smoothScrollTo(0, null);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void updateUIForMode() {
        // Each layout is removed before it may be added back, so repeated calls never attach it
        // twice.
        if (this == headerLoadingLayout.getParent()) {
            removeView(headerLoadingLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLoadingLayout, 0, loadingLayoutParams());
        }
        if (this == footerLoadingLayout.getParent()) {
            removeView(footerLoadingLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLoadingLayout, -1, loadingLayoutParams());
        }
        refreshLoadingViewsSize();
        // Resets the active end to the configured mode.
        currentMode = mode;
    }

    private LinearLayout.LayoutParams loadingLayoutParams() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private int getMaximumPullScroll() {
        // A container 1000 px tall allows a scroll of 500 px.
        return Math.round((getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getHeight() : getWidth()) / FRICTION);
    }

    /** Each loading layout is as long as the longest pull, and the padding hides it. */
    private void refreshLoadingViewsSize() {
        // Each loading layout is made 20% longer than the largest scroll. For a height of 1000
        // this gives 600, and the padding is -600, so even a 500 px pull does not expose the far
        // edge of the layout.
        int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
        int start = 0;
        int end = 0;
        if (mode.showHeaderLoadingLayout()) {
            headerLoadingLayout.setLength(maximumPullScroll);
            start = -maximumPullScroll;
        }
        if (mode.showFooterLoadingLayout()) {
            footerLoadingLayout.setLength(maximumPullScroll);
            end = -maximumPullScroll;
        }
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            // Only the pull-axis sides are replaced: top and bottom here, left and right below. An
            // end that is not shown gets 0 padding.
            setPadding(getPaddingLeft(), start, getPaddingRight(), end);
        } else {
            setPadding(start, getPaddingTop(), end, getPaddingBottom());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // The wrapper is given exactly the container's length, so the content fills the visible
        // area while the layouts sit in the negative padding.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            lp.height = h;
        } else {
            lp.width = w;
        }
        // The layout request is posted so it runs in a later pass instead of during the size
        // change that is happening now.
        post(this::requestLayout);
    }

    /** Scrolls this container so that value pixels of a loading layout show (negative: the header). */
    protected final void setHeaderScroll(int value) {
        int maximumPullScroll = getMaximumPullScroll();
        // The value is clamped: with a 500 px limit, -700 becomes -500.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        // Only the side being revealed is visible; at 0 both are hidden.
        headerLoadingLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
        footerLoadingLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    final void smoothScrollTo(int value, Runnable onFinished) {
        // The old animation's cancel sets its flag, so its onFinished is skipped.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        int from = getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getScrollY() : getScrollX();
        // When the scroll is already at the target, onFinished runs at once and on the calling
        // thread.
        if (from == value) {
            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(from, value).setDuration(SMOOTH_SCROLL_DURATION_MS);
        // Each frame goes through setHeaderScroll, so clamping and visibility apply while the
        // animation runs.
        scrollAnimator.addUpdateListener(animation -> setHeaderScroll((Integer) animation.getAnimatedValue()));
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after a cancel, so this flag keeps a cancelled scroll from
            // running its callback.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onFinished != null) {
                    onFinished.run();
                }
            }
        });
        scrollAnimator.start();
    }

    private float along(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
    }

    private float across(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getX() : event.getY();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Under MANUAL_REFRESH_ONLY every touch is left to the content.
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag has started, the rest of the gesture is taken from the content.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Moves during a refresh are taken so the content cannot scroll, unless scrolling
            // while refreshing is enabled.
            if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                return true;
            }
            if (isReadyForPull()) {
                // The difference is measured from the point recorded at touch down; a positive
                // value means the finger moved down or right.
                float diff = along(event) - lastMotionY;
                float oppositeDiff = across(event) - lastMotionX;
                // With a touch slop of 16, a move of 20 px along the axis and 5 px across starts a
                // drag; a move of 20 px across and 10 px along does not.
                if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                    if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        startDrag(event);
                    } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                        // This is always PULL_FROM_END, because MANUAL_REFRESH_ONLY already
                        // returned at the top.
                        currentMode = mode;
                        startDrag(event);
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN && isReadyForPull()) {
            // A touch down is recorded only when the content sits at an edge that allows a pull.
            lastMotionY = initialMotionY = along(event);
            lastMotionX = initialMotionX = across(event);
            isBeingDragged = false;
        }
        return isBeingDragged;
    }

    private void startDrag(MotionEvent event) {
        // Only the last point moves to where the slop was passed; initialMotionY stays at the
        // touch down point, so the pull distance includes the slop.
        lastMotionY = along(event);
        lastMotionX = across(event);
        isBeingDragged = true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        // While refreshing, with scrolling disabled, the gesture is consumed and does nothing.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = along(event);
                    lastMotionX = across(event);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took it.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = along(event);
                    lastMotionX = initialMotionX = across(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A release past the threshold refreshes only when a listener is set;
                    // otherwise the pull resets.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING, true);
                    } else if (isRefreshing()) {
                        // A drag made during a refresh only scrolls back to 0; the refresh state
                        // stays.
                        smoothScrollTo(0, null);
                    } else {
                        setState(State.RESET, false);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScrollValue;
        int itemDimension;
        if (currentMode.showHeaderLoadingLayout()) {
            // For a header pull the finger moves down, so initial minus last is negative, and min
            // with 0 ignores any movement back past the start. A 300 px drag gives -150.
            newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = getHeaderSize();
        } else {
            newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = getFooterSize();
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            // The progress is the scroll divided by the layout size: 150 over a 120 px header
            // gives 1.25, and a size of 0 counts as a full pull.
            layoutOf(currentMode).onPull(itemDimension == 0 ? 1f : Math.abs(newScrollValue) / (float) itemDimension);
            // With a 120 px header, a 100 px drag (scroll -50) enters PULL_TO_REFRESH, and a 300
            // px drag (scroll -150) then moves on to RELEASE_TO_REFRESH. Going back within the
            // size returns to PULL_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }
}
