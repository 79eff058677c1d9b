/*
 * Keeps a view shifted by top and left offsets from the position its last layout gave it.
 * recordLayout must run after each layout pass to capture that base and reapply the offsets,
 * because layout moves the view back; the setters store a new offset and apply it at once,
 * returning false when it is unchanged.
 */
package com.ss.android.videoweb.sdk.util;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int topOffset;
    private int leftOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void recordLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    private void applyOffsets() {
        // Moves by the gap between the wanted offset and the current one, so repeat calls are
        // harmless: layoutTop 100, top now 110, topOffset 25 shifts by 15 to 125.
        ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (topOffset != offset) {
            topOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (leftOffset != offset) {
            leftOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return topOffset;
    }

    public int getLeftAndRightOffset() {
        return leftOffset;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    public int getLayoutLeft() {
        return layoutLeft;
    }
}
