// Stand-in for the ConvenientBanner library (JCenter only, not served by any registry): the banner's pager; it can
// loop (starting in the middle of the adapter's repeated pages) and can refuse touch paging.
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

public class CBLoopViewPager extends ViewPager {
    private boolean canScroll = true;
    private boolean canLoop = true;
    private CBPageAdapter<?> pageAdapter;
    private OnItemClickListener itemClickListener;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter, boolean canLoop) {
        this.canLoop = canLoop;
        pageAdapter = adapter instanceof CBPageAdapter ? (CBPageAdapter<?>) adapter : null;
        if (pageAdapter != null) {
            pageAdapter.setCanLoop(canLoop);
            pageAdapter.setOnItemClickListener(itemClickListener);
        }
        super.setAdapter(adapter);
        if (pageAdapter != null && canLoop && pageAdapter.getRealCount() > 1) {
            int middle = pageAdapter.getCount() / 2;
            setCurrentItem(middle - middle % pageAdapter.getRealCount(), false);
        }
    }

    /** The item shown, as a position in the real items. */
    public int getRealItem() {
        return pageAdapter != null ? pageAdapter.toRealPosition(getCurrentItem()) : getCurrentItem();
    }

    /** Whether touch paging is on. */
    public boolean a() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** Whether the pages loop. */
    public boolean b() {
        return canLoop;
    }

    public void setCanLoop(boolean canLoop) {
        if (this.canLoop == canLoop || pageAdapter == null) {
            this.canLoop = canLoop;
            return;
        }
        int real = getRealItem();
        setAdapter(pageAdapter, canLoop);
        if (!canLoop) setCurrentItem(real, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        if (pageAdapter != null) pageAdapter.setOnItemClickListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
