package com.garnomex.lib.list.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The item view part that holds a card's block views, stacked top to bottom in the order given.
 */
public class BlockContainer extends LinearLayout {

    public BlockContainer(Context context) {
        this(context, null);
    }

    public BlockContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViews(List<View> views) {
        removeAllViews();
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }
}
