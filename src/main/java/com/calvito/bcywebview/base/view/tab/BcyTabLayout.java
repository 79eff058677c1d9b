/*
 * Shows a horizontally scrolling row of tabs bound to a ViewPager, with a rounded indicator bar
 * that follows page scrolling. setupWithViewPager reads the adapter's page titles, populateTabs
 * builds one BcyTabItem and tab view per title inside tabContainer, and a page change listener
 * feeds scrollPosition, positionOffset and the selection into onDraw and the items. onMeasure
 * stores each tab view's measured width on its item through setTabIndex, and onDraw sums those
 * widths to place the indicator, so a measure pass must come before a correct draw. Icons, custom
 * views and text styling are read only while tabs are built, so they must be set before
 * setupWithViewPager. Each method that begins with PatchProxy.isSupport hands the whole call to
 * patchRedirect when that check succeeds and then skips its own body.
 */
package com.calvito.bcywebview.base.view.tab;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcyTabLayout extends HorizontalScrollView {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * In scrollable mode onMeasure only widens the tab container when it is narrower than this
     * view; wider content is left to scroll.
     */
    public static final int MODE_SCROLLABLE = 0;
    /**
     * In fixed mode onMeasure forces the tab container to exactly this view's width, whether it
     * measured narrower or wider.
     */
    public static final int MODE_FIXED = 1;
    /**
     * Source of titles and of page events; it stays null until setupWithViewPager gets a non-null
     * pager, and reset sets it back to null.
     */
    private ViewPager viewPager;
    /**
     * The single child of this scroll view, holding one view per tab in adapter order, so child i
     * here and items.get(i) describe the same tab.
     */
    private LinearLayout tabContainer;
    /**
     * Filled by populateTabs, one per title; getTabIndex holds the tab view's measured width and
     * getWeight the indicator width.
     */
    private List<BcyTabItem> items = new ArrayList<>();
    /**
     * String form of each adapter page title, so a null title becomes the text "null" through
     * String.valueOf.
     */
    private List<String>         titles = new ArrayList<>();
    // the selected tab position
    private int selectedPosition;
    // get the offset
    private float positionOffset;
    // get the scroll position
    private int scrollPosition;
    // options
    private int                                     mode = MODE_SCROLLABLE;
    /**
     * Read once from the adapter in setupWithViewPager; nothing here reads the adapter count
     * again.
     */
    private int tabCount;
    private int tabTextColor;
    private int textSelectedColor;
    /**
     * Indicator bar thickness in pixels; onDraw reads it on every draw, so setTabIndicateHeight
     * takes effect on the next redraw.
     */
    private int indicateHeight;
    /**
     * Copied into indicatePaint only by init, so a new value needs init to run again, as
     * setIndicateColor does.
     */
    private int indicateColor;
    private int indicateMarginBottom;
    private int indicateRadius;
    private int tabGravity = Gravity.CENTER;
    /**
     * Given to every tab as its weight, which onDraw uses as the indicator's width under that tab.
     */
    private int indicateWidth;
    private int tabPaddingLeft;
    private int tabPaddingRight;
    private int                                     tabTextSize;
    private boolean                                 tabTextBold;
    /**
     * Keyed by tab position; populateTabs skips entries equal to ITEM_ICON.NONE.
     */
    private Map<Integer, BcyTabItem.ITEM_ICON>      itemIcons = new HashMap<>();
    private Paint                                   indicatePaint;
    /**
     * Reused on every draw, so onDraw allocates no new rectangle.
     */
    private RectF                                   indicateRect;
    /**
     * Keyed by tab position and read only in populateTabs.
     */
    private SparseArray<View>                       customViews = new SparseArray<>();
    private Typeface                                typeface;
    /**
     * Kept so reset can remove the same instance from the pager it was added to.
     */
    private ViewPager.OnPageChangeListener          pageChangeListener;
    private BcyTabLayout.OnTabSelectedListener onTabSelectedListener;


    /**
     * Without attributes readAttributes never runs, so sizes, colors and paddings stay at zero
     * unless a setter below changes them; tabGravity keeps Gravity.CENTER.
     */
    public BcyTabLayout(Context context) {
        super(context);
        init();
        initWithStart();
    }

    public BcyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run before init, because init copies indicateColor into the paint.
        readAttributes(context, attrs);
        init();
        // mode still holds MODE_SCROLLABLE here, so the first container always gets WRAP_CONTENT
        // width.
        initWithStart();
    }

    public BcyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
        initWithStart();
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BcyTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        init();
        initWithStart();
    }

    /**
     * the viewPager to help show the view
     */
    public void setupWithViewPager(ViewPager pager) {
        if (PatchProxy.isSupport(new Object[]{pager}, this, patchRedirect, false, 676, new Class[]{ViewPager.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pager}, this, patchRedirect, false, 676, new Class[]{ViewPager.class}, Void.TYPE);
            return;
        }
        // Binding without a mode uses MODE_SCROLLABLE.
        setupWithViewPager(pager, MODE_SCROLLABLE);
    }
    
    /**
     * with the mode
     */
    public void setupWithViewPager(ViewPager pager, int mode) {
        if (PatchProxy.isSupport(new Object[]{pager, new Integer(mode)}, this, patchRedirect, false, 677, new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pager, new Integer(mode)}, this, patchRedirect, false, 677, new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null pager is ignored and any current binding is kept.
        if (pager == null) {
            return;
        }
        // Rebinding first removes the old listener and clears titles and items, so the lists do
        // not collect entries from both adapters.
        if (viewPager != null) {
            reset();
        }
        // mode is assigned after reset, so a container built inside reset took its layout params
        // from the mode in force before this call; onMeasure then applies the width rule of the
        // new mode.
        this.mode = mode;
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the pager is still stored, but no tabs are built and no listener is
        // attached.
        if (adapter != null) {
            this.tabCount = adapter.getCount();
            for (int i = 0; i < tabCount; i++) {
                titles.add(String.valueOf(adapter.getPageTitle(i)));
            }
            populateTabs();
            // The listener must exist before addPageChangeListener, which does nothing while
            // pageChangeListener is null.
            createPageChangeListener();
            addPageChangeListener();
        }
    }

    /**
     * tab selected position
     */
    public void setOnTabSelected(BcyTabLayout.OnTabSelectedListener listener) {
        // Called from onPageSelected after the items' selected states are updated; passing null
        // stops the callbacks.
        onTabSelectedListener = listener;
    }

    /**
     * custom view
     */
    public void setCustomView(int position, View view) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), view}, this, patchRedirect, false, 678, new Class[]{Integer.TYPE, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), view}, this, patchRedirect, false, 678, new Class[]{Integer.TYPE, View.class}, Void.TYPE);
            return;
        }
        // Only populateTabs reads this, so a view set after setupWithViewPager does not reach the
        // tab already built at that position.
        this.customViews.put(position, view);
    }

    public void setItemIcon(int position, BcyTabItem.ITEM_ICON icon) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), icon}, this, patchRedirect, false, 679, new Class[]{Integer.TYPE, BcyTabItem.ITEM_ICON.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), icon}, this, patchRedirect, false, 679, new Class[]{Integer.TYPE, BcyTabItem.ITEM_ICON.class}, Void.TYPE);
            return;
        }
        // As with custom views, this only affects tabs built by a later populateTabs;
        // ITEM_ICON.NONE leaves the tab without an icon.
        this.itemIcons.put(position, icon);
    }

    public void setTextTypeFace(Typeface typeFace) {
        // Passed to each tab in populateTabs, so it must be set before binding.
        typeface = typeFace;
    }

    public BcyTabItem getItem(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 680, new Class[]{Integer.TYPE}, BcyTabItem.class)) {
            return (BcyTabItem)PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 680, new Class[]{Integer.TYPE}, BcyTabItem.class);
        }
        // List.get throws IndexOutOfBoundsException for a position outside the built tabs.
        return items.get(position);
    }

    public void setTabTitle(int pos, String title) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos), title}, this, patchRedirect, false, 681, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pos), title}, this, patchRedirect, false, 681, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // An out-of-range position is ignored without error.
        if (pos >= 0 && pos < items.size()) {
            this.getItem(pos).getTextView().setText(title);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)},
            this, patchRedirect, false, 682, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)},
                this, patchRedirect, false, 682, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // super runs first so this view and its child both have measured widths to compare.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Holds once populateTabs has added the container as this view's only child.
        if (getChildCount() == 1) {
            View child = getChildAt(0);
           boolean remeasure = false;
           switch (mode) {
               case MODE_SCROLLABLE:
                   // Example: view 1080 px wide, tabs totalling 700 px, so the container is
                   // measured again at exactly 1080 px; at 1500 px it keeps its width and scrolls.
                   remeasure = child.getMeasuredWidth() < getMeasuredWidth();
                   break;
               case MODE_FIXED:
                   remeasure = child.getMeasuredWidth() != getMeasuredWidth();
                   break;
           }

            if (remeasure) {
                // Height spec comes from this view's spec less vertical padding and the child's
                // own layout height, while the width is forced to this view's width.
                int height = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                    + getPaddingBottom(), child.getLayoutParams().height);
                int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                child.measure(width, height);
            }
        }
        if (tabContainer == null) {
            return;
        }
        // Saves each tab view's measured width on the item at the same index; onDraw sums these to
        // find each tab's left edge.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View textView = tabContainer.getChildAt(i);
            items.get(i).setTabIndex(textView.getMeasuredWidth());
        }
    }

    private void initWithStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 683, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 683, new Class[0], Void.TYPE);
            return;
        }
        // The new container is not attached yet; populateTabs adds it.
        tabContainer = new LinearLayout(getContext());
        // Height always fills this view; width fills it only in fixed mode and otherwise wraps the
        // tabs.
        FrameLayout.LayoutParams layoutParams = mode == MODE_FIXED
            ? new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(layoutParams);
    }

    public LinearLayout getLineHolder() {
        // Gives callers direct access to the tab views built by populateTabs.
        return tabContainer;
    }

    private void populateTabs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 684, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 684, new Class[0], Void.TYPE);
            return;
        }
        // Drops the previous container or any other child, since a HorizontalScrollView holds only
        // one child.
        this.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            BcyTabItem                              item = new BcyTabItem(
                title, tabPaddingLeft, tabPaddingRight,
                tabTextColor, textSelectedColor, tabTextSize, tabTextBold,
                mode
            );
            // set the tab weight
            item.setWeight((float) indicateWidth);

            // Both checks are needed: the position must have an icon and that icon must not be
            // ITEM_ICON.NONE.
            if (itemIcons.containsKey(i) && !BcyTabItem.ITEM_ICON.NONE.equals(itemIcons.get(i))) {
                item.setIcon(itemIcons.get(i));
            }

            // set the typeface, and custom view
            item.setTypeface(typeface);
            View customView = customViews.get(i);
            if (customView != null) {
                item.setCustomView(customView);
            }

            // The item is added before its view, keeping items and tabContainer children on the
            // same index.
            items.add(item);

            // The view is built with tabContainer as its parent and with the current mode and
            // gravity.
            View view = item.createView(getContext(), tabContainer, mode, tabGravity);

            // set the tab click methods
            final int tempPosition = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 697, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 697, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    if (viewPager != null) {
                        // if distance is 1, need scroll animation
                        if (Math.abs(selectedPosition - tempPosition) == 1) {
                            viewPager.setCurrentItem(tempPosition);
                        } else {
                            // Example: tab 0 selected and tab 3 clicked, so setCurrentItem(3,
                            // false) jumps without animating through pages 1 and 2.
                            viewPager.setCurrentItem(tempPosition, false);
                        }
                    }
                }
            });
            tabContainer.addView(view);

        }
        // The filled container becomes this scroll view's only child.
        addView(tabContainer);
        if (items.size() > 0) {
            // The first tab starts selected, matching selectedPosition, which is 0 at first and
            // after reset.
            items.get(0).setSelected(true);
        }
        // Asks for a new layout so onMeasure records tab widths before onDraw places the
        // indicator.
        requestLayout();
    }

    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 685, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 685, new Class[0], Void.TYPE);
            return;
        }
        // indicate
        indicatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color is copied now; a later change to indicateColor does not reach this paint until
        // init runs again.
        indicatePaint.setColor(indicateColor);
        indicatePaint.setStyle(Paint.Style.FILL);
        // A fresh rectangle replaces any earlier one; onDraw overwrites its bounds before each
        // use.
        indicateRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, patchRedirect, false, 686, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, patchRedirect, false, 686, new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        super.onDraw(canvas);
        // vertical bounds of the indicator
        int indicateTop    = (getMeasuredHeight() - indicateMarginBottom - getPaddingBottom())
            - indicateHeight;
        // Example: height 120, margin 0, bottom padding 6, indicateHeight 9 gives top 105 and
        // bottom 114.
        int indicateBottom = getMeasuredHeight()- indicateMarginBottom - getPaddingBottom();

        // The sliding branch needs a next tab and a positive offset; offset 0 and the last tab
        // fall to the single-tab branch.
        if (scrollPosition + 1 < items.size() && scrollPosition >= 0 && positionOffset > 0) {
            BcyTabItem current = items.get(scrollPosition);
            BcyTabItem next = items.get(scrollPosition + 1);
            // get start and end position
            int start = 0;
            int next_left = 0;
            // Adding up the earlier tab widths gives the current tab's left edge.
            for (int i = 0; i < scrollPosition; i++) {
                start += items.get(i).getTabIndex();
            }
            // Example: widths 200 and 300 at scrollPosition 0 give next_left 500, the right edge
            // of the next tab, before the lines below adjust it.
            next_left = start + current.getTabIndex() + next.getTabIndex();
            // start becomes the left end of an indicator centred under the current tab; with
            // weight 60: 100 - 30 = 70.
            start += current.getTabIndex() / 2 - (int) (current.getWeight() / 2.0F);
            next_left -= next.getTabIndex() / 2;
            // next_left becomes the right end of an indicator centred under the next tab: 500 -
            // 150 + 30 = 380.
            next_left += (int) (next.getWeight() / 2.0F);
            // get the Left and Right
            int left = 0;
            int right = 0;
            // Continuing the example: rightMinus 310 is the full span, minus 250 and rightMinusN
            // 250 are the span less one indicator width.
            int rightMinus  = next_left - start;
            int minus = rightMinus - ((int)current.getWeight());
            int rightMinusN = rightMinus - ((int)next.getWeight());
            // first half stretches the right edge to the next tab, second half pulls the left edge after it
            if (positionOffset < 0.5) {
                // At offset 0, right is 250 and the bar covers 70..130 under the current tab; at
                // 0.25 right is 125, so the bar reaches 255.
                right += (int) (minus * (1.0F - positionOffset * 2.0F));
            } else {
                if (positionOffset > 0.5) {
                    // At 0.75, left is 125 and the bar covers 195..380; at offset 0.5 both left
                    // and right stay 0 and it covers 70..380.
                    left += (int) (rightMinusN * (positionOffset - 0.5) * 2.0);
                }
            }
            indicateRect.set(start + left, indicateTop, next_left - right, indicateBottom);
            canvas.drawRoundRect(indicateRect, indicateRadius, indicateRadius, indicatePaint);

        }else {
            // Nothing is drawn when the position is outside the built tabs, for example while
            // items is empty.
            if (scrollPosition >= items.size() || scrollPosition < 0) {
                return;
            }
            BcyTabItem current = items.get(scrollPosition);
            // indicator centered under the current tab
            int start = 0;
            for (int i = 0; i < scrollPosition; i++) {
                start += items.get(i).getTabIndex();
            }
            // Example: widths 200 and 300 at position 1 give start 200 + 150 - 30 = 320, so the
            // bar covers 320..380.
            start += current.getTabIndex() / 2 - (int) (current.getWeight() / 2.0F);
            indicateRect.set(start, indicateTop, start + (int)current.getWeight(), indicateBottom);
            canvas.drawRoundRect(indicateRect, indicateRadius, indicateRadius, indicatePaint);

        }


    }

    /**
     * Scrolls so the selected tab's centre lines up with the middle of the screen width, not this
     * view's width. Example: tab left 600, width 200, screen 1080 gives 700 - 540 = 160; for the
     * first tab the value is negative, and smoothScrollTo clamps it to the scroll range.
     */
    private Runnable scrollToCenterRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 696, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 696, new Class[0], Void.TYPE);
                return;
            }
            // selectedPosition is read when the runnable runs, not when it is posted, so it uses
            // the latest selection.
            View selectedChild = tabContainer.getChildAt(selectedPosition);
            if (selectedChild != null) {
                int scrollX = selectedChild.getLeft() + selectedChild.getWidth() / 2
                    - UIUtils.getScreenWidth(getContext()) / 2;
                smoothScrollTo(scrollX, 0);
            }
        }
    };

    private void scheduleScrollToCenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 687, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 687, new Class[0], Void.TYPE);
            return;
        }
        // Removing any pending run before posting means quick repeated selections cause one
        // scroll, 200 ms after the last of them.
        removeCallbacks(scrollToCenterRunnable);
        postDelayed(scrollToCenterRunnable, 200);
    }



    private void addPageChangeListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 688, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 688, new Class[0], Void.TYPE);
            return;
        }
        // Does nothing before a pager is bound or before the listener is created.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    private void removePageChangeListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 689, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 689, new Class[0], Void.TYPE);
            return;
        }
        // Must run while viewPager is still set, which is why reset calls it before clearing the
        // pager.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    private void createPageChangeListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 690, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 690, new Class[0], Void.TYPE);
            return;
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffsetRaw, int positionOffsetPixels) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position), new Float(positionOffsetRaw), new Integer(positionOffsetPixels)}, this, patchRedirect, false, 698, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position), new Float(positionOffsetRaw), new Integer(positionOffsetPixels)}, this, patchRedirect, false, 698, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // ViewPager passes the first visible page and an offset from 0 up to but not
                // including 1; invalidate redraws the indicator at the new place.
                positionOffset = positionOffsetRaw;
                scrollPosition = position;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 699, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 699, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Updated first so the loop below and the delayed centering see the new selection.
                selectedPosition = position;
                // Leaves exactly one item selected, the one at the new position.
                for (int i = 0; i < items.size(); i++) {
                    if (selectedPosition == i) {
                        items.get(i).setSelected(true);
                    } else {
                        items.get(i).setSelected(false);
                    }
                }
                if (onTabSelectedListener != null) {
                    // The callback runs after the tabs show their new state.
                    onTabSelectedListener.onTabSelected(position);
                }
                invalidate();
                scheduleScrollToCenter();

            }

            // Scroll state is not tracked; isScrolling works from positionOffset instead.
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }




    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, 691, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, 691, new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        // Defaults when an attribute is missing: 3 dp indicator height and radius, 28 dp indicator
        // width, 14 sp text, 14 dp side paddings, no bottom margin, no bold, centre gravity.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.BcyTabLayout);
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        indicateHeight = (int) attr.getDimension(R.styleable.BcyTabLayout_tab_indicate_height,
            UIUtils.dip2px(3, context));
        indicateColor = attr.getColor(R.styleable.BcyTabLayout_tab_indicate_color,
                context.getResources().getColor(R.color.D_P50));
        textSelectedColor = attr.getColor(R.styleable.BcyTabLayout_tab_text_selected_color,
                context.getResources().getColor(R.color.D_P50));
        tabTextColor = attr.getColor(R.styleable.BcyTabLayout_tab_text_color,
                context.getResources().getColor(R.color.D_DarkGray));
        indicateWidth = (int) attr.getDimension(R.styleable.BcyTabLayout_tab_indicate_width,
                UIUtils.dip2px(28, context));
        tabTextSize = (int) attr.getDimension(R.styleable.BcyTabLayout_tab_size,
            UIUtils.sp2px(14.0F, context));
                indicateRadius = (int) attr.getDimension(R.styleable.BcyTabLayout_tab_indicate_radius,
                UIUtils.dip2px(3, context));
        tabPaddingLeft = (int) attr.getDimension(R.styleable.BcyTabLayout_tab_padding_left,
                UIUtils.dip2px(14, context));
        tabPaddingRight = (int) attr.getDimension(R.styleable.BcyTabLayout_tab_padding_right,
                UIUtils.dip2px(14, context));
        tabTextBold = attr.getBoolean(R.styleable.BcyTabLayout_tab_text_selected_bold, false);
        tabGravity = attr.getInt(R.styleable.BcyTabLayout_tab_gravity, Gravity.CENTER);
        indicateMarginBottom = (int)attr.getDimension(R.styleable.BcyTabLayout_tab_indicate_margin_bottom, 0f);
        // Must come after the last read, since the TypedArray cannot be used once recycled.
        attr.recycle();
    }

    private void reset() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 692, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 692, new Class[0], Void.TYPE);
            return;
        }
        // Cancels any pending centering so it does not scroll against tabs that are about to be
        // replaced.
        removeCallbacks(scrollToCenterRunnable);
        // Runs before viewPager is cleared, because removal needs the old pager.
        removePageChangeListener();
        viewPager = null;
        items.clear();
        titles.clear();
        selectedPosition = 0;
        scrollPosition = 0;
        positionOffset = 0;
        // Builds a new empty container; the old one stays attached until populateTabs calls
        // removeAllViews. itemIcons, customViews and styling fields are kept and apply by position
        // to the next binding.
        initWithStart();
    }

    public boolean isScrolling() {
        // True only while positionOffset is strictly between 0 and 1, which onPageScrolled sets.
        return positionOffset > 0 && positionOffset < 1;
    }

    public void setIndicateColor(int indicateColor) {
        if (PatchProxy.isSupport(new Object[]{new Integer(indicateColor)}, this, patchRedirect, false, 693, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(indicateColor)}, this, patchRedirect, false, 693, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.indicateColor = indicateColor;
        // init builds a new paint carrying the new color; invalidate redraws the indicator with
        // it.
        init();
        invalidate();
    }

    public void setTextSelectedColor(int textSelectedColor) {
        if (PatchProxy.isSupport(new Object[]{new Integer(textSelectedColor)}, this, patchRedirect, false, 694, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(textSelectedColor)}, this, patchRedirect, false, 694, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.textSelectedColor = textSelectedColor;
        // Also pushes the color to tabs that already exist, unlike the plain setters below.
        setTextSelectedColorInner(textSelectedColor);
        invalidate();
    }

    public void setTabTextSize(int tabTextSize) {
        // Read only in populateTabs, so it affects only tabs built by a later setupWithViewPager.
        this.tabTextSize = tabTextSize;
    }

    public void setTabTextBold(boolean tabTextBold) {
        // Read only in populateTabs, so existing tabs keep their previous setting.
        this.tabTextBold = tabTextBold;
    }

    public void setTabTextColor(int tabTextColor) {
        // Read only in populateTabs, so existing tabs keep their old text color.
        this.tabTextColor = tabTextColor;
    }

    public void setTabIndicateHeight(int indicateHeight) {
        // No redraw is requested here; the new height shows on the next draw.
        this.indicateHeight = indicateHeight;
    }

    private void setTextSelectedColorInner(int textSelectedColor) {
        if (PatchProxy.isSupport(new Object[]{new Integer(textSelectedColor)}, this, patchRedirect, false, 695, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(textSelectedColor)}, this, patchRedirect, false, 695, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Before any tabs are built there is nothing to update.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            BcyTabItem item = items.get(i);
            item.setSelectedColor(textSelectedColor);
            // Calls setSelected(true) again on the selected tab after its color is changed.
            if (i == selectedPosition) {
                item.setSelected(true);
            }
        }
    }



    /**
     * Receives the page position from onPageSelected, after the tabs' selected states are updated.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int pos);
    }

}
