/*
 * Extends ViewPager so that, when a page is selected, the fragment pages of a FragmentPagerAdapter
 * are told which one is visible. It also lets callers turn off swiping, declines to take a
 * rightward drag on the first page, and swallows touch exceptions except on the local test
 * channel. The page-change listener set up in each constructor calls handleVisibility before it
 * records the new position, so handleVisibility reads currentPosition as the page being left.
 */
package com.calvito.bcywebview.base.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.VisibilityAware;
import com.bytedance.common.utility.Logger;

public class BCYViewPager extends ViewPager {

    private boolean autoHandlePageVisibility = true;
    /**
     * Last selected page, starting at 0; it also decides whether the first-page drag rule in
     * onInterceptTouchEvent applies.
     */
    private int currentPosition = 0;
    private float lastX = 0;

    private boolean canSwipePage = true;

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (autoHandlePageVisibility) {
                handleVisibility(getAdapter(), position);
            }
            // Must stay after handleVisibility, which uses the old value to find the page to hide.
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public BCYViewPager(Context context) {
        super(context);
        addOnPageChangeListener(pageChangeListener);
        // Clears any insets listener set on this view, so no listener handles window insets here.
        cancelOnApplyWindowInsetsListener();
    }

    public BCYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(pageChangeListener);
        cancelOnApplyWindowInsetsListener();
    }

    private void cancelOnApplyWindowInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(this, null);
    }

    public void setAutoHandlePageVisibility(boolean autoHandlePageVisibility) {
        this.autoHandlePageVisibility = autoHandlePageVisibility;
    }

    /**
     * Hides the page at currentPosition and shows the current item; with currentPosition 0 and
     * current item 2, page 0 goes invisible and page 2 visible.
     */
    public void triggerDefaultItemVisibility() {
        handleVisibility(getAdapter(), getCurrentItem());
    }

    public void setCanSwipePage(boolean canSwipePage) {
        this.canSwipePage = canSwipePage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // On page 0 a drag to the right (down at x=100, move to x=120) returns false
                    // without updating lastX, so the gesture stays with the child views.
                    if (currentPosition == 0 && ev.getX() - lastX > 0) {
                        return false;
                    } else {
                        lastX = ev.getX();
                    }
                    break;
            }
            // With swiping off, the short-circuit skips super entirely and the pager never
            // intercepts.
            return canSwipePage && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // Only the local test channel rethrows; elsewhere the event is reported as not
            // intercepted.
            if (App.isLocalTestChannel()) {
                throw e;
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            if (App.isLocalTestChannel()) {
                throw e;
            }
            return false;
        }
    }

    private void handleVisibility(PagerAdapter adapter, int position) {
        if (adapter instanceof FragmentPagerAdapter) {
            Logger.d("FRAGMENT-VISIBILITY", "--> handleVisibility: " + position);
            // Skips the update when the new position is not below the adapter's item count.
            if (adapter != null && ((FragmentPagerAdapter) adapter).getCount() > position) {
                // hide the previously current page, then show the newly selected one
                Fragment fragment = ((FragmentPagerAdapter) adapter).getItem(currentPosition);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setVisibility(VisibilityAware.INVISIBLE);
                }

                fragment = ((FragmentPagerAdapter) adapter).getItem(position);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setVisibility(VisibilityAware.VISIBLE);
                }
            }
        }
    }
}
