/*
 * A RelativeLayout that folds upward by shifting its own translationY as callers feed scroll
 * deltas to moveFold. The travel is held in scrollOffset and clamped between -maxOffset, which is
 * fully folded, and 0, which is fully open. maxOffset comes from setFoldRange, which subtracts
 * stableHeight; stableHeight is read from the Fold styleable attribute and defaults to 48dp. An
 * optional listener is told when the fold reaches its end, when it leaves that end, and of
 * progress in between, while foldState remembers which end event was sent last so each fires once
 * per crossing.
 */
package com.garnomex.commonbiz.widget.fold;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 支持折叠视图的布局
 */

public class FoldLayout extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_EXPANDED = 1;
    private static final int STATE_FOLDED = 2;
    /**
     * Folding distance in pixels; scrollOffset never goes below its negation.
     */
    private int maxOffset;
    private float dragStartOffset;
    private int extraOffset;
    private int stableHeight;
    /**
     * Set only when a move is clamped at the folded end, to the amount past that end, and kept
     * until the next such move.
     */
    private int overScrollDistance;
    /**
     * Current translation in pixels: 0 when open, -maxOffset when fully folded.
     */
    private int scrollOffset;
    /**
     * Starts as STATE_EXPANDED, matching the fully open layout, so the first move reports
     * onFolded only when it reaches the fully folded position.
     */
    private int foldState = STATE_EXPANDED;
    private int foldedHeight;
    private float dragFactor = 5;
    private OnFoldProgressListener foldListener;

    public FoldLayout(Context context) {
        super(context);

    }

    public FoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readAttributes(attrs, context);
        }

    }

    public FoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            readAttributes(attrs, context);
        }
    }

    public FoldLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            readAttributes(attrs, context);
        }
    }


    public int getMax() {
        return maxOffset;
    }

    /**
     * stableHeight is read at call time, so set it first; with max 300 and stableHeight 48 the
     * fold travel is 252.
     */
    public void setFoldRange(int max) {
        maxOffset = (max - stableHeight);
    }

    /**
     * Adds to the current range without subtracting stableHeight again; a negative offset shrinks
     * the range.
     */
    public void extendFoldRange(int offset) {
        maxOffset += offset;
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        if (PatchProxy.proxy(new Object[]{attrs, context}, this, changeQuickRedirect, false, 22113).isSupported) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Fold);
        // getDimension returns pixels, and when the attribute is absent the 48dp default is
        // converted with UIUtils.dip2px. The one-argument constructor and edit mode skip this,
        // leaving stableHeight at 0.
        stableHeight = (int) typedArray.getDimension(R.styleable.Fold_stable_height, UIUtils.dip2px(48, getContext()));
        dragStartOffset = 0;
        typedArray.recycle();
    }


    /**
     * A positive dy folds further because scrollOffset decreases. With maxOffset 200, scrollOffset
     * -150 and dy 80, the raw -230 passes the end, so overScrollDistance becomes 30 and
     * scrollOffset -200. A move that would go above 0 is pinned at 0.
     */
    public void moveFold(int dy) {
        if (PatchProxy.proxy(new Object[]{new Integer(dy)}, this, changeQuickRedirect, false, 22114).isSupported) {
            return;
        }
        if (scrollOffset - dy < -maxOffset) {//超出滚动宽度
            overScrollDistance = Math.abs(scrollOffset - dy) - Math.abs(maxOffset);
            scrollOffset = -maxOffset;
        } else if (scrollOffset - dy > 0) {
            scrollOffset = 0;

        } else {

            scrollOffset -= dy;

        }
        setTranslationY(scrollOffset);


        // foldState changes only while a listener is set. Reaching the folded end from
        // STATE_EXPANDED sends onFolded, and leaving it from STATE_COLLAPSED sends onUnfolded;
        // either returns without an onFolding call for that move.
        if (foldListener != null) {
            if (foldState == STATE_EXPANDED && scrollOffset == -maxOffset) {
                foldListener.onFolded();
                foldState = STATE_COLLAPSED;
                return;
            }
            if (foldState == STATE_COLLAPSED && scrollOffset > -maxOffset) {
                foldListener.onUnfolded();
                foldState = STATE_EXPANDED;
                return;
            }
            // Progress is the folded fraction: scrollOffset -100 with maxOffset 200 gives progress
            // 0.5 and offset 100.
            foldListener.onFolding(scrollOffset / (float) -maxOffset, -scrollOffset);
        }

    }


    public void setOnFoldComplate(OnFoldProgressListener onFoldComplate) {
        this.foldListener = onFoldComplate;
    }


    /**
     * Neither notifies the listener nor resets foldState, so after a reset from the folded end,
     * the next moveFold that stops short of that end reports onUnfolded.
     */
    public void resetFold() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22115).isSupported) {
            return;
        }
        scrollOffset = 0;
        setTranslationY(0);
    }

    public void setStable_height(int stable_height) {
        this.stableHeight = stable_height;
    }

    /**
     * Callbacks from moveFold; with a positive maxOffset, onFolding's progress runs from 0 when
     * open to 1 when folded, and offset is the folded distance in pixels.
     */
    public interface OnFoldProgressListener {


        void onFolded();

        void onUnfolded();


        void onFolding(float progress, int offset);
    }

    public interface OnFoldScrollListener {
        void onReset();

        void onOffsetChanged(int offset);
    }
}
