/*
 * Hosts a ComicRecyclerView that shows comic pages either as snapping horizontal pages or as a
 * vertical list, with two prompt TextViews for pull-to-load. The caller supplies a horizontal and
 * a strip ComicAdapter, which can be wrapped with header and footer adapters in a MergeAdapter.
 * Layout is switched with switchToHorizontal, switchToVertical or setupOverScroll. setupOverScroll
 * installs overScroller, whose callback feeds offset and position through computeState into
 * onStateChanged; that method updates the prompt text, arrow rotation, fade and scale, and fires
 * the load listeners. A scroll listener tracks the visible range and fires the tail, last-item,
 * head and pager-scrolled callbacks.
 */
package com.garnomex.comic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.comic.adapter.MergeAdapter;
import com.garnomex.comic.adapter.ScreenUtils;
import com.garnomex.comic.widget.ComicAdapter;
import com.garnomex.comic.widget.ComicLinearLayoutManager;
import com.garnomex.comic.widget.ComicRecyclerView;
import com.garnomex.comic.widget.ComicViewHolder;
import com.garnomex.comic.widget.HeadListener;
import com.garnomex.comic.widget.LastItemListener;
import com.garnomex.comic.widget.TailListener;
import com.garnomex.reader.R;
import com.bytedance.article.common.impression.ImpressionManager;

import me.everything.a.a.a.i;

public class ComicView extends LinearLayout {

    private static final String TAG = "ComicView";

    /**
     * Number of off-screen item views the RecyclerView keeps without rebinding; it is applied in
     * init.
     */
    private static final int ITEM_VIEW_CACHE_SIZE = 3;
    private ComicRecyclerView recyclerView;
    /**
     * One instance serves both orientations; setupOverScroll and setHorizontal reconfigure it in
     * place instead of replacing it.
     */
    private ComicLinearLayoutManager layoutManager;
    /**
     * Attached only by setHorizontal; setupOverScroll detaches it by passing null, so vertical
     * scrolling does not snap.
     */
    private PagerSnapHelper snapHelper;
    private TextView loadUpView;
    private TextView loadDownView;
    private RotateDrawable upArrow;
    private RotateDrawable downArrow;

    /**
     * These hold the last two results of computeState. onStateChanged compares them so that arrow
     * animations and load callbacks fire on transitions, not on every offset update.
     */
    private int currentState;
    private int previousState;
    private ValueAnimator loadDownAnimator;
    private ValueAnimator loadUpAnimator;
    private ComicController.LoadUpListener loadUpListener;
    private ComicController.LoadDownListener loadDownListener;
    private TailListener tailListener;
    private LastItemListener lastItemListener;
    private HeadListener headListener;
    private PagerScrolledListener pagerScrolledListener;
    /**
     * These are RecyclerView adapter positions, so header items are counted. dispatchPagerScrolled
     * updates them, and scrollToPage overwrites them directly.
     */
    private int currentPosition;
    private int currentLastPosition;
    /**
     * The two content adapters. The RecyclerView holds one of them, either directly or inside a
     * MergeAdapter, as chosen by the set*Adapters and use*Adapter methods.
     */
    private ComicAdapter horizontalAdapter;
    private ComicAdapter stripAdapter;
    /**
     * Item counts of the top and bottom adapters, captured once by setHorizontalAdapters or
     * setVerticalAdapters; they do not follow later changes to those adapters.
     */
    private int headerCount;
    private int footerCount;
    /**
     * Pixel offsets beyond which a pull counts as released. Each is its prompt view's height plus
     * the 40dp offset, computed in setupOverScroll.
     */
    private int loadUpTrigger;
    private int loadDownTrigger;
    private int loadUpOffset;
    private int loadDownOffset;
    /**
     * The 1 texts are shown in the pulling and pulling-back states; the 2 texts are shown once the
     * offset passes the trigger, in the released states.
     */
    private CharSequence loadUpText1;
    private CharSequence loadUpText2;
    private CharSequence loadDownText1;
    private CharSequence loadDownText2;

    /**
     * Non-null only after setupOverScroll has run; setHorizontal checks for null before calling f
     * on it.
     */
    private me.everything.a.a.a.b overScroller;

    /**
     * bottomReached is set by the scroll listener on each scroll state change; scrolling is true
     * while the list is dragging or settling.
     */
    private boolean bottomReached = false;
    private boolean scrolling = false;

    /**
     * Values computeState can return. STATE_NONE means a zero offset, DOWN states come from
     * negative offsets and UP states from positive ones.
     */
    interface LoadState {
        int STATE_NONE = 0;
        int STATE_DOWN_PULLING = 10000;
        int STATE_DOWN_RELEASED = 10001;
        int STATE_DOWN_PULLING_BACK = 10002;
        int STATE_DOWN_TRIGGERED = 10003;
        int STATE_UP_PULLING = 10004;
        int STATE_UP_RELEASED = 10005;
        int STATE_UP_PULLING_BACK = 10006;
        int STATE_UP_TRIGGERED = 10007;
    }

    /**
     * Receives currentPosition, the raw last visible position (-1 when nothing is laid out) and
     * whether the strip's first item sits at the top edge.
     */
    public interface PagerScrolledListener {
        void onPagerScrolled(int firstPagerPosition, int lastPagerPosition, boolean isHead);
    }

    public ComicView(Context context) {
        super(context);
        init(context);
    }

    public ComicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ComicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    /**
     * The cast requires the layout to place loadUpView in a FrameLayout. The margin is changed in
     * place without requesting layout, so it shows on the next layout pass.
     */
    public void setLoadUpTop(int size) {
        ((FrameLayout.LayoutParams) loadUpView.getLayoutParams()).topMargin = size;
    }

    public void setLoadUpText1(CharSequence text) {
        loadUpText1 = text;
    }

    public void setLoadUpText2(CharSequence text) {
        loadUpText2 = text;
    }

    public void setLoadDownText1(CharSequence loadDownText1) {
        this.loadDownText1 = loadDownText1;
    }

    public void setLoadDownText2(CharSequence loadDownText2) {
        this.loadDownText2 = loadDownText2;
    }

    public void setLoadDownBottom(int size) {
        ((FrameLayout.LayoutParams) loadDownView.getLayoutParams()).bottomMargin = size;
    }

    /**
     * Inflates the layout into this view and puts the arrows into the prompt TextViews. It also
     * creates the layout manager and snap helper; the snap helper is attached only later, by
     * setHorizontal.
     */
    private void init(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        View root = inflate(context, R.layout.comic_view_layout, this);
        recyclerView = root.findViewById(R.id.comic_image_list);
        recyclerView.setEnableScale(true);
        loadUpView = root.findViewById(R.id.comic_load_up);
        loadDownView = root.findViewById(R.id.comic_load_down);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.load_down_rotate_arrow);
        Drawable upDrawable = ContextCompat.getDrawable(context, R.drawable.load_up_rotate_arrow);
        // mutate gives these drawables their own state, so setLevel does not rotate other users of
        // the same resource. If a resource is not a RotateDrawable, its arrow stays null and the
        // prompt shows no icon.
        if (drawable instanceof RotateDrawable) {
            downArrow = (RotateDrawable) drawable.mutate();
        }
        if (upDrawable instanceof RotateDrawable) {
            upArrow = (RotateDrawable) upDrawable.mutate();
        }
        // A 4dp gap between arrow and text, converted to pixels for the screen density.
        int drawablePadding = ScreenUtils.dpToPx(4, context);
        loadDownView.setCompoundDrawablesWithIntrinsicBounds(downArrow, null, null, null);
        loadDownView.setCompoundDrawablePadding(drawablePadding);

        loadUpView.setCompoundDrawablesWithIntrinsicBounds(upArrow, null, null, null);
        loadUpView.setCompoundDrawablePadding(drawablePadding);

        snapHelper = new PagerSnapHelper();
        layoutManager = new ComicLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(ITEM_VIEW_CACHE_SIZE);
        // Extra pull distance beyond each prompt's own height before a pull counts as released;
        // setupOverScroll adds these to the heights.
        loadUpOffset = ScreenUtils.dpToPx(40, context);
        loadDownOffset = ScreenUtils.dpToPx(40, context);
    }

    /**
     * The scroll listener is only added here, so position tracking and the tail, head and pager
     * callbacks work only after a non-null horizontal adapter has been set.
     */
    public void setHorizontalAdapter(ComicAdapter adapter) {
        horizontalAdapter = adapter;
        addScrollListener();
    }

    public void setStripAdapter(ComicAdapter adapter) {
        stripAdapter = adapter;
    }

    /**
     * Does nothing unless the layout manager is horizontal, in which case the header and footer
     * counts also keep their old values. With neither top nor bottom, the plain horizontal adapter
     * is installed. Otherwise the adapters are merged in top, main, bottom order. For example, a
     * top adapter with 2 items puts the first comic page at position 2, which is why headerCount
     * is recorded.
     */
    public void setHorizontalAdapters(RecyclerView.Adapter top, RecyclerView.Adapter bottom) {
        if (layoutManager.getOrientation() != RecyclerView.HORIZONTAL) {
            return;
        }
        headerCount = top == null ? 0 : top.getItemCount();
        footerCount = bottom == null ? 0 : bottom.getItemCount();

        if (top == null && bottom == null) {
            useHorizontalAdapter();
            return;
        }
        MergeAdapter adapter = null;
        if (top == null) {
            adapter = new MergeAdapter(horizontalAdapter, bottom);
        } else if (bottom == null) {
            adapter = new MergeAdapter(top, horizontalAdapter);
        } else {
            adapter = new MergeAdapter(top, horizontalAdapter, bottom);
        }
        // The impression manager is bound to the merged adapter because that adapter, not
        // horizontalAdapter, is what the RecyclerView will hold.
        if (horizontalAdapter.getImpressionManager() != null) {
            horizontalAdapter.getImpressionManager().bindAdapter(adapter);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Mirrors setHorizontalAdapters for stripAdapter and only acts while the layout manager is
     * vertical.
     */
    public void setVerticalAdapters(RecyclerView.Adapter top, RecyclerView.Adapter bottom) {
        if (layoutManager.getOrientation() != RecyclerView.VERTICAL) {
            return;
        }
        headerCount = top == null ? 0 : top.getItemCount();
        footerCount = bottom == null ? 0 : bottom.getItemCount();
        if (top == null && bottom == null) {
            useStripAdapter();
            return;
        }

        MergeAdapter adapter = null;
        if (top == null) {
            adapter = new MergeAdapter(stripAdapter, bottom);
        } else if (bottom == null) {
            adapter = new MergeAdapter(top, stripAdapter);
        } else {
            adapter = new MergeAdapter(top, stripAdapter, bottom);
        }
        if (stripAdapter.getImpressionManager() != null) {
            stripAdapter.getImpressionManager().bindAdapter(adapter);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Installs stripAdapter followed by footer regardless of orientation. headerCount and
     * footerCount keep the values left by the last set*Adapters call.
     */
    public void setStripFooterAdapter(RecyclerView.Adapter footer) {
        MergeAdapter adapter = new MergeAdapter(stripAdapter, footer);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The identity check skips setAdapter when this adapter is already installed, since setAdapter
     * would drop and rebind every visible view.
     */
    public void useHorizontalAdapter() {
        if (recyclerView.getAdapter() == horizontalAdapter) {
            return;
        }
        recyclerView.setAdapter(horizontalAdapter);
    }

    public void useStripAdapter() {
        if (recyclerView.getAdapter() == stripAdapter) {
            return;
        }
        recyclerView.setAdapter(stripAdapter);
    }

    /**
     * Forwards the flag to setFitWidthMode on whichever adapters are already set; an adapter
     * assigned later does not receive it. The next three setters follow the same rule.
     */
    public void setDarkMode(boolean isDarkMode) {
        if (stripAdapter != null) {
            stripAdapter.setFitWidthMode(isDarkMode);
        }
        if (horizontalAdapter != null) {
            horizontalAdapter.setFitWidthMode(isDarkMode);
        }
    }

    public void setDarkModeConfig(ThemeColors themeColors) {
        if (stripAdapter != null) {
            stripAdapter.setPageInfoSource(themeColors);
        }
        if (horizontalAdapter != null) {
            horizontalAdapter.setPageInfoSource(themeColors);
        }
    }

    /**
     * Goes through setHorizontal(false), so the list stays horizontal and snapping, just not
     * reversed. Vertical orientation is set only by setupOverScroll.
     */
    public void switchToVertical() {
        setHorizontal(false);
    }

    /**
     * Same as switchToVertical but with reverse layout, so position 0 is laid out at the end edge.
     */
    public void switchToHorizontal() {
        setHorizontal(true);
    }

    /**
     * Switches to a vertical, non-reversed list without snapping, shows both prompts with their 1
     * texts, and wraps recyclerView in a new overScroller on each call.
     */
    public void setupOverScroll() {
        snapHelper.attachToRecyclerView(null);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        overScroller = new i(new me.everything.a.a.a.a.d(recyclerView), 1.2f, 1.0f, -2f);
        loadUpView.setVisibility(VISIBLE);
        loadDownView.setVisibility(VISIBLE);
        loadUpView.setText(loadUpText1);
        loadDownView.setText(loadDownText1);

        // getHeight returns 0 before the prompts have been laid out, so calling this too early
        // leaves each trigger at only its 40dp offset.
        loadUpTrigger = loadUpView.getHeight() + loadUpOffset;
        loadDownTrigger = loadDownView.getHeight() + loadDownOffset;

        // The state is recomputed from offset and position on each callback, and the previous
        // state is kept so that onStateChanged can react to the change.
        overScroller.a((state, position, offset) -> {
            previousState = currentState;
            currentState = computeState(offset, position);
            onStateChanged(currentState, previousState, offset);
        });
    }

    public void setImpressionManager(ImpressionManager impressionManager) {
        if (stripAdapter != null) {
            stripAdapter.setImpressionManager(impressionManager);
        }
        if (horizontalAdapter != null) {
            horizontalAdapter.setImpressionManager(impressionManager);
        }
    }

    public void setImageVisibilityChangedListener(ComicController.ImageVisibilityListener impressionManager) {
        if (stripAdapter != null) {
            stripAdapter.setChangeListener(impressionManager);
        }
        if (horizontalAdapter != null) {
            horizontalAdapter.setChangeListener(impressionManager);
        }
    }

    /**
     * Thresholds are checked from the outside in. Beyond a trigger gives RELEASED or TRIGGERED, a
     * smaller non-zero offset gives PULLING or PULLING_BACK, and exactly 0 gives STATE_NONE;
     * position 3 picks the TRIGGERED and PULLING_BACK variants. With loadDownTrigger 160 and
     * position 1, offset -200 gives STATE_DOWN_RELEASED, while -160 and -50 both give
     * STATE_DOWN_PULLING.
     */
    private int computeState(float offset, int position) {
        int state = 0;
        if (offset < -loadDownTrigger) {
            if (position == 3) {
                state = LoadState.STATE_DOWN_TRIGGERED;
            } else {
                state = LoadState.STATE_DOWN_RELEASED;
            }
        } else if (offset > loadUpTrigger) {
            if (position == 3) {
                state = LoadState.STATE_UP_TRIGGERED;
            } else {
                state = LoadState.STATE_UP_RELEASED;
            }
        } else if (offset > 0) {
            if (position == 3) {
                state = LoadState.STATE_UP_PULLING_BACK;
            } else {
                state = LoadState.STATE_UP_PULLING;
            }
        } else if (offset < 0) {
            if (position == 3) {
                state = LoadState.STATE_DOWN_PULLING_BACK;
            } else {
                state = LoadState.STATE_DOWN_PULLING;
            }
        }
        return state;
    }

    /**
     * Text is set only when it differs, because this method runs on each offset update. The arrow
     * turns only when the state crosses between pulling and released, and a listener fires only on
     * entry into a TRIGGERED state.
     */
    private void onStateChanged(int currentState, int previousState, float offset) {
        switch (currentState) {
            case LoadState.STATE_DOWN_RELEASED:
                if (!TextUtils.equals(loadDownText2, loadDownView.getText())) {
                    loadDownView.setText(loadDownText2);
                }
                if (previousState == LoadState.STATE_DOWN_PULLING) {
                    animateLoadDownArrow(true);
                }
                break;
            case LoadState.STATE_DOWN_PULLING_BACK:
            case LoadState.STATE_DOWN_PULLING:
                if (!TextUtils.equals(loadDownText1, loadDownView.getText())) {
                    loadDownView.setText(loadDownText1);
                }
                if (previousState == LoadState.STATE_DOWN_RELEASED) {
                    animateLoadDownArrow(false);
                }
                // The offset is negative here, so dividing by -loadDownTrigger gives a fraction
                // from 0 to 1. With a trigger of 160, an offset of -80 gives alpha and scale 0.5.
                setLoadDownAlpha(offset / -loadDownTrigger);
                break;
            case LoadState.STATE_DOWN_TRIGGERED:
                // Repeated callbacks arrive while the offset stays in the triggered range, so this
                // guard makes loadDown run once per entry. Without a listener, the arrow is not
                // reset either.
                if (previousState != LoadState.STATE_DOWN_TRIGGERED
                        && loadDownListener != null) {
                    loadDownListener.loadDown();
                    resetLoadDownArrow();
                }
                break;
            case LoadState.STATE_UP_RELEASED:
                if (!TextUtils.equals(loadUpText2, loadUpView.getText())) {
                    loadUpView.setText(loadUpText2);
                }
                if (previousState == LoadState.STATE_UP_PULLING) {
                    animateLoadUpArrow(true);
                }
                break;
            case LoadState.STATE_UP_PULLING_BACK:
            case LoadState.STATE_UP_PULLING:
                if (!TextUtils.equals(loadUpText1, loadUpView.getText())) {
                    loadUpView.setText(loadUpText1);
                }
                if (previousState == LoadState.STATE_UP_RELEASED) {
                    animateLoadUpArrow(false);
                }
                // With a trigger of 160, an offset of 40 gives 0.25. The pulling states only occur
                // up to the trigger, so the value stays within 0 to 1.
                setLoadUpAlpha(offset / loadUpTrigger);
                break;
            case LoadState.STATE_UP_TRIGGERED:
                // Unlike the down case, the arrow is reset before the listener runs.
                if (previousState != LoadState.STATE_UP_TRIGGERED
                        && loadUpListener != null) {
                    resetLoadUpArrow();
                    loadUpListener.loadUp();
                }
                break;
            // A zero offset hides both prompts by fading and shrinking them to nothing.
            case LoadState.STATE_NONE:
                setLoadUpAlpha(0);
                setLoadDownAlpha(0);
                break;
            default:
                break;
        }
    }

    /**
     * One value drives both alpha and scale, so each prompt fades in and grows together.
     */
    private void setLoadUpAlpha(float alpha) {
        loadUpView.setAlpha(alpha);
        loadUpView.setScaleX(alpha);
        loadUpView.setScaleY(alpha);
    }

    private void setLoadDownAlpha(float alpha) {
        loadDownView.setAlpha(alpha);
        loadDownView.setScaleX(alpha);
        loadDownView.setScaleY(alpha);
    }

    /**
     * Animates the RotateDrawable level over its full 0 to 10000 range in 300 ms.
     * updateLoadDownArrow decides the direction.
     */
    private void animateLoadDownArrow(boolean forward) {
        loadDownAnimator = ValueAnimator.ofInt(0, 10000).setDuration(300);
        loadDownAnimator.addUpdateListener(animation ->
                updateLoadDownArrow(forward, animation)
        );
        loadDownAnimator.start();
    }

    /**
     * The direction is reversed by mirroring the value instead of reversing the animator: an
     * animated value of 2500 becomes level 7500 when forward is false.
     */
    private void updateLoadDownArrow(boolean forward, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        if (!forward) {
            value = 10000 - value;
        }
        downArrow.setLevel(value);
    }


    private void animateLoadUpArrow(boolean forward) {
        loadUpAnimator = ValueAnimator.ofInt(0, 10000).setDuration(300);
        loadUpAnimator.addUpdateListener(animation ->
                updateLoadUpArrow(forward, animation)
        );
        loadUpAnimator.start();
    }

    private void updateLoadUpArrow(boolean forward, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        if (!forward) {
            value = 10000 - value;
        }
        upArrow.setLevel(value);
    }

    /**
     * A running animator is cancelled first, since it would otherwise set the level again after
     * this reset to 0.
     */
    private void resetLoadDownArrow() {
        if (loadDownAnimator != null
                && loadDownAnimator.isRunning()) {
            loadDownAnimator.cancel();
        }
        downArrow.setLevel(0);
    }

    private void resetLoadUpArrow() {
        if (loadUpAnimator != null
                && loadUpAnimator.isRunning()) {
            loadUpAnimator.cancel();
        }
        upArrow.setLevel(0);
    }

    /**
     * Only removes or restores the icon on the prompt; upArrow itself is kept, and the state
     * machine still changes its level.
     */
    public void setUpArrowEnable(boolean upArrowEnable) {
        loadUpView.setCompoundDrawablesWithIntrinsicBounds(upArrowEnable ? upArrow : null, null, null, null);
    }

    public void setDownArrowEnable(boolean downArrowEnable) {
        loadDownView.setCompoundDrawablesWithIntrinsicBounds(downArrowEnable ? downArrow : null, null, null, null);
    }

    public void setLoadUpListener(ComicController.LoadUpListener loadUpListener) {
        this.loadUpListener = loadUpListener;
    }

    public void setLoadDownListener(ComicController.LoadDownListener loadDownListener) {
        this.loadDownListener = loadDownListener;
    }

    public void setOnTailListener(TailListener tailListener) {
        this.tailListener = tailListener;
    }

    public void setLastItemListener(LastItemListener listener) {
        this.lastItemListener = listener;
    }

    public void setOnHeadListener(HeadListener headListener) {
        this.headListener = headListener;
    }

    public void setOnPagerScrolledListener(PagerScrolledListener pagerScrolledListener) {
        this.pagerScrolledListener = pagerScrolledListener;
    }

    public PagerScrolledListener getPagerScrolledListener() {
        return pagerScrolledListener;
    }

    /**
     * The listener is stored in the layout manager, not in this view.
     */
    public void setOverScrollListener(ComicController.OverScrollListener listener) {
        layoutManager.setScrollListener(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentLastPosition() {
        return currentLastPosition;
    }

    ComicRecyclerView getComicRecyclerView() {
        return recyclerView;
    }

    /**
     * Picks the adapter by orientation, but scrollToPage checks the position against the adapter
     * installed on the RecyclerView, so the position includes header items.
     */
    public void setCurrentPosition(int position) {
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            scrollToPage(horizontalAdapter, position, false);
        } else if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            scrollToPage(stripAdapter, position, false);
        }
    }

    public void setCurrentPositionSmooth(int position) {
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            scrollToPage(horizontalAdapter, position, true);
        } else if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            // Smooth scrollbar computation is switched on here and stays on afterwards.
            layoutManager.setSmoothScrollbarEnabled(true);
            scrollToPage(stripAdapter, position, true);
        }
    }

    /**
     * Re-sends the current visible range to pagerScrolledListener without needing a scroll event.
     */
    public void refreshPagerState() {
        dispatchPagerScrolled();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isBottomReached() {
        return bottomReached;
    }

    private void addScrollListener() {
        if (horizontalAdapter == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int count = layoutManager.getChildCount();
                // onBottom needs the last visible position to be the very last item, footers
                // included. bottomReached is reset to false by any later state change that misses
                // this, and it stays false while no tailListener is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastPosition >= (layoutManager.getItemCount() - 1) && tailListener != null) {
                    tailListener.onBottom();
                    bottomReached = true;
                } else {
                    bottomReached = false;
                }
                // Fires earlier than onBottom because it skips footerCount footer items. With 20
                // items and 2 footers, it fires once the last visible position is 17 or more,
                // while onBottom waits for 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastPosition >= (layoutManager.getItemCount() - 1 - footerCount) && lastItemListener != null) {
                    lastItemListener.onLast();
                }

                // Requires the first child's top at exactly 0 once scrolling stops. The count
                // check keeps getChildAt(0) from running on an empty list.
                if (count > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && firstPosition == 0
                        && layoutManager.getChildAt(0).getTop() == 0 && headListener != null) {
                    headListener.onHead();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dispatchPagerScrolled();
            }
        });
    }

    /**
     * isHead is true only when a headListener and stripAdapter exist, position 0 is visible, and
     * its top lies within its own top padding of the edge. With a padding of 24, tops from -24 to
     * 0 count.
     */
    private void dispatchPagerScrolled() {
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int count = layoutManager.getChildCount();
        boolean isHead = false;
        if (count > 0 && firstPosition == 0) {
            View firstItem = layoutManager.getChildAt(0);
            int firstChildTop = firstItem.getTop();
            int topMargin = ((ViewGroup.MarginLayoutParams) firstItem.getLayoutParams()).topMargin;
            if (headListener != null && stripAdapter != null) {
                if (firstChildTop <= 0 && firstChildTop >= -layoutManager.getChildAt(0).getPaddingTop()) {
                    isHead = true;
                }
            }

        }

        // The find methods return -1 (RecyclerView.NO_POSITION) when nothing is laid out. The
        // stored positions then keep their last values, while the listener receives the raw
        // lastPosition.
        if (firstPosition >= 0) {
            currentPosition = firstPosition;
        }
        if (lastPosition >= 0) {
            currentLastPosition = lastPosition;
        }
        if (pagerScrolledListener != null) {
            pagerScrolledListener.onPagerScrolled(currentPosition, lastPosition, isHead);
        }
        boolean itemViewReachedBottom = recyclerView.findViewHolderForAdapterPosition(firstPosition) instanceof ComicViewHolder;
    }

    /**
     * Returns without scrolling when no adapter is installed or the position is outside its item
     * range. Positions are stored at once, before any animation ends, and the next onScrolled
     * replaces them with the visible range.
     */
    private void scrollToPage(RecyclerView.Adapter adapter, int position, boolean smooth) {
        if (recyclerView.getAdapter() == null || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        if (smooth) {
            if (layoutManager.getOrientation() == LinearLayout.VERTICAL) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                View v = viewHolder == null ? null : viewHolder.itemView;
                // In vertical mode an animated scroll needs the target view to be laid out
                // already, since its offset comes from getTop; if the view is not laid out, the
                // list jumps instead.
                if (v == null) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    // getTop is the item's distance below the list's top edge, so scrolling by it
                    // brings the item to the top; it is negative when the item is partly above.
                    recyclerView.smoothScrollBy(0, v.getTop());
                }
            } else {
                recyclerView.smoothScrollToPosition(position);
            }
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
        currentPosition = position;
        currentLastPosition = position;
    }

    /**
     * Hides the pull prompts and attaches the snap helper so that flings settle on a single page.
     * isRtl only sets reverse layout, and overScroller, if setupOverScroll ran earlier, gets f
     * called on it.
     */
    private void setHorizontal(boolean isRtl) {
        loadUpView.setVisibility(GONE);
        loadDownView.setVisibility(GONE);
        snapHelper.attachToRecyclerView(recyclerView);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setReverseLayout(isRtl);
        if (overScroller != null) {
            overScroller.f();
        }
    }
}
