/*
 * Sets up a ZoomRecyclerView from XML attributes. When fastDragEnabled is true and all four thumb
 * and track drawables are present, it builds a FastDragHelper for both axes, with sizes taken from
 * dimension resources. The fast-drag methods delegate to that helper. A separate flag, set through
 * setClickEnable, is what clampTranslation returns.
 */
package com.garnomex.comic.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import com.garnomex.reader.R;

public class ComicRecyclerView extends ZoomRecyclerView {
    private FastDragHelper fastDragHelper;

    private float lastTouchX2;
    private float lastTouchY2;
    private int touchSlop2;

    private boolean clickEnabled = true;

    /**
     * Returns the click flag, which is true by default.
     */
    public boolean clampTranslation() {
        return clickEnabled;
    }

    public void setClickEnable(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public ComicRecyclerView(Context context) {
        this(context, null);
    }

    public ComicRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Platform touch slop in pixels for this display's density.
        touchSlop2 = ViewConfiguration.get(context).getScaledTouchSlop();
        // Reads the attributes with the given default style; the array is recycled only after the
        // fast-drag setup has read from it.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ComicRecyclerView,
                defStyle, 0);
        if (styledAttrs.getBoolean(R.styleable.ComicRecyclerView_fastDragEnabled,
                false)) {
            // The thumb attributes must resolve to state-list drawables or this cast throws
            // ClassCastException; the tracks may be any drawable.
            StateListDrawable drawableVertical = (StateListDrawable)
                    styledAttrs.getDrawable(R.styleable.ComicRecyclerView_fastDragVerticalThumbDrawable);
            Drawable drawableVerticalTrack = styledAttrs.getDrawable(R.styleable.ComicRecyclerView_fastDragVerticalTrackDrawable);
            StateListDrawable drawableHorizontal = (StateListDrawable)
                    styledAttrs.getDrawable(R.styleable.ComicRecyclerView_fastDragHorizontalThumbDrawable);
            Drawable drawableHorizontalTrack = styledAttrs.getDrawable(R.styleable.ComicRecyclerView_fastDragHorizontalTrackDrawable);
            setupFastDrag(drawableVertical, drawableVerticalTrack,
                    drawableHorizontal, drawableHorizontalTrack);
        }

        styledAttrs.recycle();
    }

    private void setupFastDrag(StateListDrawable drawableVertical, Drawable drawableVerticalTrack, StateListDrawable drawableHorizontal, Drawable drawableHorizontalTrack) {
        // Any missing drawable skips setup entirely and leaves fastDragHelper null.
        if (drawableVertical == null || drawableVerticalTrack == null || drawableHorizontal == null || drawableHorizontalTrack == null) {
            return;
        }
        Resources resources = getContext().getResources();
        // Thickness and minimum range are read as pixel sizes, which round to at least 1 for
        // non-zero values, and the margin as a pixel offset, which truncates.
        fastDragHelper = new FastDragHelper(this, drawableVertical, drawableVerticalTrack,
                drawableHorizontal, drawableHorizontalTrack,
                resources.getDimensionPixelSize(R.dimen.fastdrag_default_thickness),
                resources.getDimensionPixelSize(R.dimen.fastdrag_minimum_range),
                resources.getDimensionPixelOffset(R.dimen.fastdrag_margin));
    }

    /**
     * fastDragHelper is only assigned when setup ran, so this method and the two below require
     * fast drag to be enabled with all four drawables supplied.
     */
    public void stopFastDrag() {
        fastDragHelper.stop();
    }

    public void setFastDragActive(boolean active) {
        fastDragHelper.setActive(active);
    }

    public boolean isFastDragging() {
        return fastDragHelper.isDragging();
    }

}
