package com.garnomex.biz.item.detail.view.detailscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The detail page's comment list inside a DetailScrollView; it keeps the speed of its last fling
 * for ScrollTouchHandler, which hands it on to the container.
 */
public class DetailRecyclerView extends RecyclerView {

    /**
     * The vertical speed of the last fling, until the list comes to rest.
     */
    private int currVelocity;

    public DetailRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        currVelocity = velocityY;
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            currVelocity = 0;
        }
    }

    public int getCurrVelocity() {
        return currVelocity;
    }
}
