// Stand-in for the ConvenientBanner library (JCenter only, not served by any registry): the banner view, under the
// renamed member names the tree calls (a/b/c beside setPages, startTurning, setPageIndicator). A looping pager with a
// row of page dots; turning moves to the next page every interval while started.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;
import com.garnomex.commbizwidget.R;

import java.util.List;

/**
 * Unlike the library banner, which stops turning when a touch goes down and restarts it with the
 * same interval when the touch is released or cancelled, this stub does not override touch
 * dispatch, so automatic turning goes on while the user drags a page.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    private final CBLoopViewPager viewPager;
    private final LinearLayout pointContainer;
    private List<T> items;
    private int[] indicatorRes;
    private boolean canLoop = true;
    private boolean turning;
    private long turningInterval;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < viewPager.getAdapter().getCount() ? next : 0);
                postDelayed(this, turningInterval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.include_viewpager, this, true);
        viewPager = findViewById(R.id.cbLoopViewPager);
        pointContainer = findViewById(R.id.loPageTurningPoint);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(getCurrentItem());
                }
            }
        });
    }

    /** setPages: the page holders and their items. */
    public ConvenientBanner<T> a(CBViewHolderCreator creator, List<T> items) {
        this.items = items;
        viewPager.setAdapter(new CBPageAdapter<>(creator, items), canLoop);
        updatePoints();
        return this;
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> items) {
        return a(creator, items);
    }

    /** setPageIndicator: {unselected, selected} dot drawables. */
    public ConvenientBanner<T> a(int[] indicatorRes) {
        this.indicatorRes = indicatorRes;
        updatePoints();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] indicatorRes) {
        return a(indicatorRes);
    }

    /** setPointViewVisible. */
    public ConvenientBanner<T> a(boolean visible) {
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** setOnPageChangeListener: told the real position of the page shown. */
    public ConvenientBanner<T> a(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        return a(listener);
    }

    /** startTurning. */
    public ConvenientBanner<T> a(long interval) {
        removeCallbacks(turnTask);
        turningInterval = interval;
        turning = true;
        postDelayed(turnTask, interval);
        return this;
    }

    public ConvenientBanner<T> startTurning(long interval) {
        return a(interval);
    }

    /** isTurning. */
    public boolean b() {
        return turning;
    }

    /** stopTurning. */
    public void c() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        viewPager.setOnItemClickListener(listener);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
    }

    public int getCurrentItem() {
        return viewPager.getRealItem();
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }

    private void updatePoints() {
        pointContainer.removeAllViews();
        int count = items == null ? 0 : items.size();
        if (indicatorRes == null || indicatorRes.length < 2 || count == 0) {
            return;
        }
        int current = getCurrentItem();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setImageResource(indicatorRes[i == current ? 1 : 0]);
            pointContainer.addView(point, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
