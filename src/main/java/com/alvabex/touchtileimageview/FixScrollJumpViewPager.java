package com.alvabex.touchtileimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.base.view.viewpager.FixBugImageViewPager;

/**
 * The pager of the image viewer. A pinch in a page ends with pointers the pager's own drag tracking no longer
 * knows, which makes ViewPager throw "pointerIndex out of range"; FixBugImageViewPager drops such an event.
 */
public class FixScrollJumpViewPager extends FixBugImageViewPager {

    /** The page listener the viewer's hosts implement. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public FixScrollJumpViewPager(Context context) {
        super(context);
    }

    public FixScrollJumpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
