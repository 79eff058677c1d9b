/*
 * Draws the page-width underline from the pager's callbacks. It then forwards every callback to
 * the listener set through setOnPageChangeListener. onPageScrolled moves the line and, with fades
 * on, cancels the pending fade and makes it opaque again. onPageScrollStateChanged schedules the
 * fade once the pager is idle. setViewPager must run before setCurrentItem.
 */
package com.calvito.bcywebview.base.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws a line under the part of its width that belongs to the selected page of a ViewPager, and
 * follows the pager as it scrolls. Page changes reach the listener set on the indicator.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final long FADE_DELAY = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float positionOffset;
    private boolean fades = true;
    /**
     * Fades the line by setting its alpha to 0. The next scroll callback or setFades call restores
     * it to 255.
     */
    private final Runnable fader = () -> {
        paint.setAlpha(0);
        invalidate();
    };

    public UnderlinePageIndicator(Context context) {
        super(context);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** With fades on, the line disappears a moment after the pager settles and shows while it moves. */
    public void setFades(boolean fades) {
        this.fades = fades;
        // Cancels any pending fade and shows the line fully, then starts a fresh fade timer only
        // if fades stay on.
        removeCallbacks(fader);
        paint.setAlpha(255);
        if (fades) {
            postDelayed(fader, FADE_DELAY);
        }
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaches from the old pager first so it no longer moves this line.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Splits the width inside the padding evenly across pages. For 300 px and 3 pages each
        // page gets 100 px, so page 1 at offset 0.5 starts the line at 150.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPage = position;
        positionOffset = offset;
        if (fades) {
            removeCallbacks(fader);
            paint.setAlpha(255);
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a swipe onPageScrolled drives the position, so a selection only moves the line
        // when no scroll offset is pending.
        if (positionOffset == 0) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The fade is only scheduled once the pager settles. Movement in onPageScrolled cancels
        // it.
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            postDelayed(fader, FADE_DELAY);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
