/*
 * Keeps the banner's indicator dots in step with the selected page and passes every page callback
 * on to an optional delegate. The dot list is the banner's own list instance. onPageSelected walks
 * that list, giving the dot at the selected index selectedRes and every other dot unselectedRes,
 * and applies the bottom margin when one was set. The drawable setters take effect only at the
 * next selection.
 */
package com.garnomex.commonbiz.widget.banner;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private ArrayList<ImageView> indicatorViews;
    private int selectedRes;
    private int unselectedRes;
    /**
     * Integer.MAX_VALUE means no margin is applied to the dots.
     */
    private int indicatorBottomMargin = Integer.MAX_VALUE;
    private ViewPager.OnPageChangeListener delegate;

    public IndicatorPageListener(ArrayList<ImageView> indicatorViews, int selectedRes, int unselectedRes) {
        this.indicatorViews = indicatorViews;
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
    }

    public void setIndicatorBottomMargin(int bottomMargin) {
        indicatorBottomMargin = bottomMargin;
    }

    public void setSelectedRes(int selectedRes) {
        this.selectedRes = selectedRes;
    }

    public void setUnselectedRes(int unselectedRes) {
        this.unselectedRes = unselectedRes;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 21910).isSupported) {
            return;
        }
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 21911).isSupported) {
            return;
        }
        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 21912).isSupported) {
            return;
        }
        // The delegate hears the change before the dots are redrawn.
        if (delegate != null) {
            delegate.onPageSelected(position);
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            // The dots' layout params must be MarginLayoutParams for this cast.
            if (indicatorBottomMargin != Integer.MAX_VALUE) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorViews.get(i).getLayoutParams();
                layoutParams.bottomMargin = indicatorBottomMargin;
            }
            // A position outside 0 to size-1 leaves every dot unselected. For example, 3 dots at
            // position 1 give unselected, selected, unselected.
            if (position != i) {
                indicatorViews.get(i).setImageResource(unselectedRes);
            } else {
                indicatorViews.get(position).setImageResource(selectedRes);
            }
        }
    }

    public void setDelegate(ViewPager.OnPageChangeListener delegate) {
        this.delegate = delegate;
    }
}
