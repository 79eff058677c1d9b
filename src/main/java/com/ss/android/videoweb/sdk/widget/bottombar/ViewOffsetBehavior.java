package com.ss.android.videoweb.sdk.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ss.android.videoweb.sdk.util.ViewOffsetHelper;

/**
 * 偏移辅助, 提供一个能在layout之前记录偏移量的辅助
 */
@SuppressWarnings("unchecked")
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Created on the first layout pass. Until then, offsets are only stored as pending.
     */
    private ViewOffsetHelper offsetHelper;

    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Let the parent lay out the view
        performLayout(parent, child, layoutDirection);

        // Now let the ViewOffsetHelper initialize itself
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        // Recording after the parent has laid out the child captures its new base position, so the
        // offsets applied below are relative to it.
        offsetHelper.recordLayout();

        // Pending values are applied once and then cleared. A 0 stored before the first layout
        // cannot be told apart from no request, so it is not applied.
        if (pendingTopOffset != 0) {
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }
        return true;
    }

    protected void performLayout(CoordinatorLayout parent, V child, int layoutDirection) {
        // Let the parent lay out the view by default
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * Set the vertical offset for the view, from its original position.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset);
        } else {
            // Before the first layout the value is kept and applied in onLayoutChild, and false
            // means nothing has moved yet. A later call overwrites an earlier pending value.
            pendingTopOffset = offset;
        }
        return false;
    }

    /**
     * Set the horizontal offset for the view, from its original position.
     */
    public boolean setLeftAndRightOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setLeftAndRightOffset(offset);
        } else {
            pendingLeftOffset = offset;
        }
        return false;
    }

    /**
     * Get the current vertical offset of the view.
     */
    public int getTopAndBottomOffset() {
        // Returns 0 before the first layout, even when an offset is pending.
        return offsetHelper != null ? offsetHelper.getTopAndBottomOffset() : 0;
    }

    /**
     * Get the current horizontal offset of the view.
     */
    public int getLeftAndRightOffset() {
        return offsetHelper != null ? offsetHelper.getLeftAndRightOffset() : 0;
    }
}
