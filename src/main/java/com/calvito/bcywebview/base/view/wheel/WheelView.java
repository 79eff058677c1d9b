/*
 * Shows the current item with one neighbour above and one below, rebuilding those child views from
 * the adapter whenever the index changes. A drag released past the touch slop moves the index by
 * whole rows. setCurrentItem clamps the index and notifies listeners. Setting a new adapter resets
 * the index to 0 without notifying anyone.
 */
package com.calvito.bcywebview.base.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item in the middle row, its neighbours above and below. A drag up moves to the
 * following items, a drag down to the preceding ones, one item per row height dragged.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        currentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps into range: with 10 items, 15 becomes 9 and -2 becomes 0. With no adapter or no
        // items the call is ignored.
        index = Math.max(0, Math.min(count - 1, index));
        int old = currentItem;
        currentItem = index;
        rebuild();
        if (old != index) {
            // Loops over a copy, so a listener may add or remove listeners while being told.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // VISIBLE_ITEMS / 2 is 1, so this builds rows current-1, current and current+1. Indices
        // outside the adapter get its empty item instead, which keeps the current item in the
        // middle at either end.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            if (item != null) {
                // Only the current row is fully opaque. Its neighbours are dimmed to 0.4.
                item.setAlpha(i == currentItem ? 1f : 0.4f);
                addView(item);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Claims the gesture from the down event, so the up event arrives here too.
                return true;
            case MotionEvent.ACTION_UP:
                float dy = downY - event.getY();
                if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Takes the first child's height as the row height, at least 1, which keeps
                    // the division safe before layout.
                    int row = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
                    // A finger moved up 130 px over 40 px rows gives 3 steps forward. Any drag
                    // past the slop moves at least one step.
                    int steps = Math.max(1, (int) (Math.abs(dy) / row));
                    setCurrentItem(currentItem + (dy > 0 ? steps : -steps));
                }
                return true;
            default:
                return true;
        }
    }
}
