package com.alvabex.touchtileimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the image viewer. A pinch in a page ends with pointers the pager's own drag tracking no longer
 * knows, which makes ViewPager throw "pointerIndex out of range"; such an event is dropped here instead.
 */
public class FixScrollJumpViewPager extends ViewPager {

    /** The page listener the viewer's hosts implement. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public FixScrollJumpViewPager(Context context) {
        super(context);
    }

    public FixScrollJumpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
