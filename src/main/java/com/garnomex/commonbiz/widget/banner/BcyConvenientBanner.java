/*
 * Wraps a looping ViewPager with a row of indicator dots and timed auto-advance. initView inflates
 * the layout, finds the pager and the dot container, swaps in a ViewPagerScroller and creates the
 * one AutoPlayTask. Call setData before setIndicator or setIndicatorRes, because dots are built
 * one per item and none are built while items is null. Later setData and refresh calls rebuild
 * dots that already exist. Once dots exist, an IndicatorPageListener is the pager's page listener
 * and any caller listener is chained behind it as its delegate. Touches pause auto-play on press
 * and resume it on release.
 */
package com.garnomex.commonbiz.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.commbizwidget.R;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的广告栏，使用convenientBanner封装过的LoopViewPager
 */
public class BcyConvenientBanner<T> extends LinearLayout {

    /**
     * Static hook read by the PatchProxy.proxy call that opens most methods here. When that call
     * reports isSupported, its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private CBLoopViewPager viewPager;
    private ViewGroup indicatorContainer;

    private int indicatorSelectedRes = R.drawable.banner_selected_indicator;
    private int indicatorUnSelectedRes = R.drawable.banner_unselected_indicator;
    private int indicatorPadding = 5;
    /**
     * Integer.MAX_VALUE means no bottom margin was set. Any other value is applied to each dot by
     * IndicatorPageListener, and the container's own bottom margin is zeroed.
     */
    private int indicatorBottomMargin = Integer.MAX_VALUE;
    /**
     * Holds one ImageView per item, in item order. This same list instance is handed to
     * IndicatorPageListener, so clearing and refilling it here changes what that listener walks.
     */
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();
    private CBPageAdapter adapter;//内置的adapter，快捷构建holder的封装
    private boolean autoPlaying;//正在自动播放
    /**
     * Set by startAutoPlay and never cleared in this class. Once play has been started, every
     * touch release restarts it with autoPlayInterval.
     */
    private boolean autoPlayStarted = false;

    private IndicatorPageListener pageIndicator;

    private List<T> items; // 真实的ViewPager的item
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPagerScroller scroller;
    private AutoPlayTask autoPlayTask;
    /**
     * Milliseconds between advances. It is kept so that a touch release can restart play with the
     * same delay.
     */
    private long autoPlayInterval;

    private boolean manualPageable = true;
    /**
     * Passed to the pager by setData, so a setCanLoop call made before setData also affects how
     * the adapter is bound.
     */
    private boolean canLoop = true;

    public BcyConvenientBanner(Context context) {
        super(context);
        initView(context);
    }

    public BcyConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the canLoop attribute, defaulting to true, and recycles the TypedArray before
        // inflating; the other attribute constructors repeat this step.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BcyConvenientBanner);
        canLoop = typedArray.getBoolean(R.styleable.ConvenientBanner_canLoop, true);
        typedArray.recycle();
        initView(context);
    }

    public BcyConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BcyConvenientBanner);
        canLoop = typedArray.getBoolean(R.styleable.ConvenientBanner_canLoop, true);
        typedArray.recycle();
        initView(context);
    }

    public BcyConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BcyConvenientBanner);
        canLoop = typedArray.getBoolean(R.styleable.ConvenientBanner_canLoop, true);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 21926).isSupported) {
            return;
        }
        // Inflates with attachToRoot true, so the returned view is this banner and the lookups
        // below search its new children.
        View hitView = LayoutInflater.from(context).inflate(R.layout.include_viewpager, this, true);
        viewPager = (CBLoopViewPager) hitView.findViewById(R.id.cbLoopViewPager);
        indicatorContainer = (ViewGroup) hitView.findViewById(R.id.loPageTurningPoint);
        //设置滚动速度
        replaceScroller();
        // There is a single task instance; startAutoPlay posts it and stopAutoPlay removes it. It
        // must stay the same object for removeCallbacks to match.
        autoPlayTask = new AutoPlayTask(this);
    }

    /**
     * @param holderCreator 创建holder的工厂
     * @param datas         数据
     * @return 当前对象
     */
    public BcyConvenientBanner setData(CBViewHolderCreator holderCreator, List<T> datas) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{holderCreator, datas}, this, changeQuickRedirect, false, 21921);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        this.items = datas;
        adapter = new CBPageAdapter<>(holderCreator, items);
        viewPager.setAdapter(adapter, canLoop);
        // Rebuilds dots only if setIndicator already made some, so a new list of a different size
        // gets a matching dot count. If none exist yet, no dots appear until setIndicator or
        // setIndicatorRes is called.
        if (!indicatorViews.isEmpty()) {
            setIndicatorRes(indicatorSelectedRes, indicatorUnSelectedRes);
        }
        return this;
    }

    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21920).isSupported) {
            return;
        }
        // Requires that setData has run, since the pager's adapter is used directly. Rebuilding
        // the dots afterwards keeps their count equal to items.size() when the list grew or shrank
        // in place.
        viewPager.getAdapter().notifyDataSetChanged();
        if (!indicatorViews.isEmpty()) {
            setIndicatorRes(indicatorSelectedRes, indicatorUnSelectedRes);
        }
    }

    public BcyConvenientBanner setIndicatorVisible(boolean visible) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21936);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * 设置viewpager底部的指示点
     *
     * @param selectRes   选中的资源
     * @param unSelectRes 未选中的资源
     * @return ConvenientBanner
     */
    public BcyConvenientBanner setIndicatorRes(int selectRes, int unSelectRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(selectRes), new Integer(unSelectRes)}, this, changeQuickRedirect, false, 21917);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        // Reuses the stored spacing and bottom margin, so only the drawables change. With the
        // default spacing of 5, each dot gets 2 px on each side.
        return setIndicator(selectRes, unSelectRes, indicatorPadding, indicatorBottomMargin);
    }

    /**
     * 设置viewpager底部的指示点
     *
     * @param selectRes    选中的资源
     * @param unSelectRes  未选中的资源
     * @param horizontal   点之间的间距
     * @param bottomMargin 距底部距离
     * @return ConvenientBanner
     */
    public BcyConvenientBanner setIndicator(int selectRes, int unSelectRes, int horizontal, int bottomMargin) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(selectRes), new Integer(unSelectRes), new Integer(horizontal), new Integer(bottomMargin)}, this, changeQuickRedirect, false, 21922);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        // Starts from an empty container and an empty list each time, so repeated calls never
        // stack duplicate dots.
        indicatorContainer.removeAllViews();
        indicatorViews.clear();
        indicatorSelectedRes = selectRes;
        indicatorUnSelectedRes = unSelectRes;
        indicatorPadding = horizontal;
        indicatorBottomMargin = bottomMargin;

        //未传入使用数据
        if (items == null) {
            // The settings are saved even on this early return. Because the dot list stays empty,
            // setData alone will not build dots afterwards; a setIndicatorRes call after setData
            // uses these saved values.
            return this;
        }
        for (int count = 0; count < items.size(); count++) {
            //indicator
            ImageView pointView = new ImageView(getContext());
            // Half the gap goes on each side: horizontal 10 gives 5 px left and right, so
            // neighbouring dots sit 10 px apart. Integer division drops odd remainders, so 5 gives
            // 2 + 2.
            pointView.setPadding(horizontal / 2, 0, horizontal / 2, 0);
            // The first dot starts out selected; onPageSelected below then marks the dot for the
            // pager's actual real item.
            if (indicatorViews.isEmpty()) {
                pointView.setImageResource(selectRes);
            } else {
                pointView.setImageResource(unSelectRes);
            }
            indicatorViews.add(pointView);
            indicatorContainer.addView(pointView);
        }

        // A new listener is built on each call and replaces the pager's previous page listener.
        pageIndicator = new IndicatorPageListener(indicatorViews, selectRes, unSelectRes);
        if (bottomMargin != Integer.MAX_VALUE) {
            pageIndicator.setIndicatorBottomMargin(bottomMargin);
            // The container must have RelativeLayout params for this cast. Its own bottom margin
            // is dropped, so the distance comes from the per-dot margins.
            RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) indicatorContainer.getLayoutParams();
            rootLayoutParams.bottomMargin = 0;
        }
        viewPager.setOnPageChangeListener(pageIndicator);
        // Syncs the dots to the current real page at once. This runs before setDelegate below, so
        // the caller's listener is not told about this initial sync.
        pageIndicator.onPageSelected(viewPager.getRealItem());

        if (pageChangeListener != null) {
            // Chains a listener set earlier through setOnPageChangeListener behind the new
            // indicator listener.
            pageIndicator.setDelegate(pageChangeListener);
        }

        return this;
    }

    /**
     * 设置选中点的资源
     *
     * @param resId 点的资源
     */
    public void setIndicatorSelectedRes(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 21937).isSupported) {
            return;
        }
        this.indicatorSelectedRes = resId;
        if (pageIndicator != null) {
            // Only the listener's stored drawable changes. Dots already drawn keep their image
            // until the next onPageSelected.
            pageIndicator.setSelectedRes(resId);
        }
    }

    /**
     * 设置未选中点的资源
     *
     * @param resId 点的资源
     */
    public void setIndicatorUnSelectedRes(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 21930).isSupported) {
            return;
        }
        this.indicatorUnSelectedRes = resId;
        if (pageIndicator != null) {
            // As with the selected drawable, existing dots update only on the next page selection.
            pageIndicator.setUnselectedRes(resId);
        }
    }

    /**
     * 设置指示位置
     * @param align 位置
     * @return 对象
     */
    public BcyConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{align}, this, changeQuickRedirect, false, 21927);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorContainer.getLayoutParams();
        // Passing 0 as a rule value clears that rule, so only the rule matching align is on. A
        // null align clears all three.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        indicatorContainer.setLayoutParams(layoutParams);
        return this;
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    public BcyConvenientBanner startAutoPlay(long delay) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(delay)}, this, changeQuickRedirect, false, 21931);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        // Clears the pending task first, so a second call does not leave two chains of posts
        // advancing the pager.
        if (autoPlaying) {
            stopAutoPlay();
        }
        autoPlayStarted = true;
        autoPlayInterval = delay;
        autoPlaying = true;
        // The first advance comes after one full interval, not immediately.
        postDelayed(autoPlayTask, autoPlayInterval);
        return this;
    }

    public void stopAutoPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21923).isSupported) {
            return;
        }
        autoPlaying = false;
        // Clearing autoPlaying also stops a task that is already running from advancing or
        // rescheduling.
        removeCallbacks(autoPlayTask);
    }

    public BcyConvenientBanner setPageTransformer(ViewPager.PageTransformer pagetransformer) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pagetransformer}, this, changeQuickRedirect, false, 21925);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        // Passing true makes the pager draw pages from last to first while the transformer is
        // applied.
        viewPager.setPageTransformer(true, pagetransformer);
        return this;
    }

    public BcyConvenientBanner setOffscreenPageLimit(int limit) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(limit)}, this, changeQuickRedirect, false, 21935);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }


    private void replaceScroller() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21928).isSupported) {
            return;
        }
        try {
            // Uses reflection to replace ViewPager's private mScroller with a ViewPagerScroller,
            // so that scroll duration can be controlled.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ViewPagerScroller(viewPager.getContext());
            scrollerField.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public boolean isManualPageable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21918);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return viewPager.a();
    }

    public void setManualPageable(boolean manualPageable) {
        if (PatchProxy.proxy(new Object[]{new Byte(manualPageable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21933).isSupported) {
            return;
        }
        viewPager.setCanScroll(manualPageable);
    }

    /*************对外的一些接口 代理*************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 21934);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Pauses on press and resumes on release, cancel or an outside touch, so the banner does
        // not advance under the finger. The event is still passed on to super afterwards.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (autoPlayStarted) {
                    stopAutoPlay();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                if (autoPlayStarted) {
                    // Restarts with the stored interval, so the full wait starts over from the
                    // release.
                    startAutoPlay(autoPlayInterval);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentItem() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21916);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        if (viewPager != null) {
            // Reports the real item index rather than the pager's raw position. Returns -1 only
            // when there is no pager.
            return viewPager.getRealItem();
        }
        return -1;
    }

    public void setcurrentitem(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 21932).isSupported) {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    public BcyConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{onPageChangeListener}, this, changeQuickRedirect, false, 21924);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        // Stored so that a later setIndicator call can chain it behind the indicator listener.
        this.pageChangeListener = onPageChangeListener;
        if (pageIndicator != null) {
            pageIndicator.setDelegate(onPageChangeListener);
        } else {
            // Without dots, the caller's listener is set on the pager directly. A later
            // setIndicator call replaces it there and re-attaches it as the delegate.
            viewPager.setOnPageChangeListener(onPageChangeListener);
        }
        return this;
    }

    public boolean isCanLoop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21938);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return viewPager.b();
    }

    public BcyConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{onItemClickListener}, this, changeQuickRedirect, false, 21919);
        if (proxy.isSupported) {
            return (BcyConvenientBanner) proxy.result;
        }
        if (onItemClickListener == null) {
            viewPager.setOnItemClickListener(null);
            return this;
        }
        viewPager.setOnItemClickListener(onItemClickListener);
        return this;
    }

    public void setScrollDuration(int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(duration)}, this, changeQuickRedirect, false, 21939).isSupported) {
            return;
        }
        scroller.setScrollDuration(duration);
    }

    public int getScrollDuration() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21940);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return scroller.getScrollDuration();
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Chooses whether the dot row is pinned to the left edge, the right edge or the centre by
     * setPageIndicatorAlign.
     */
    public enum PageIndicatorAlign {

        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public void setCanLoop(boolean canLoop) {
        if (PatchProxy.proxy(new Object[]{new Byte(canLoop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21929).isSupported) {
            return;
        }
        // The field feeds the next setData call, while the pager is updated at once.
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
    }

    /**
     * Runs one auto-play step: each run advances one page and posts itself again after
     * autoPlayInterval.
     */
    static class AutoPlayTask implements Runnable {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Held weakly, so the task object keeps no strong reference to the banner.
         */
        private final WeakReference<BcyConvenientBanner> bannerRef;

        AutoPlayTask(BcyConvenientBanner banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21913).isSupported) {
                return;
            }
            BcyConvenientBanner banner = bannerRef.get();
            // Does nothing if the banner is gone, has no pager or play was stopped, which ends the
            // chain.
            if (banner != null && banner.viewPager != null && banner.autoPlaying) {
                // Moves to the next raw pager position, for example from 3 to 4.
                int page = banner.viewPager.getCurrentItem() + 1;
                banner.viewPager.setCurrentItem(page);
                // Removing the task first leaves at most one pending post of it, even if another
                // was queued in the meantime.
                banner.removeCallbacks(banner.autoPlayTask);
                banner.postDelayed(banner.autoPlayTask, banner.autoPlayInterval);
            }
        }
    }

}
