/*
 * A ViewPager whose touch handlers always return false, so it never intercepts or consumes a
 * touch; pages change only through code, such as setCurrentItem.
 */
package com.calvito.bcywebview.base.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 特殊需求，不能横向滑动的viewpager
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
