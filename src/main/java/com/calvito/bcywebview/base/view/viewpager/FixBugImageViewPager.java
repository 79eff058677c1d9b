/*
 * A ViewPager that runs the standard touch and intercept handling but catches any
 * IllegalArgumentException thrown there. It prints the stack trace and returns false instead of
 * letting the exception propagate.
 */
package com.calvito.bcywebview.base.view.viewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 吞掉触摸处理中抛出的 IllegalArgumentException 的 ViewPager
 */
public class FixBugImageViewPager extends ViewPager {

    public FixBugImageViewPager(Context context) {
        super(context);
    }

    public FixBugImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts false, so an event whose handling throws is reported as not consumed.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch ( IllegalArgumentException ex ) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false when the superclass throws, so the event is not intercepted and continues on
        // to the child views.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch ( IllegalArgumentException ex ) {
            ex.printStackTrace();
        }
        return result;
    }
}
