/*
 * Shows a horizontally scrolling row of tabs built from a ViewPager adapter's page titles, and
 * draws an indicator under them that follows page swipes. setupWithViewPager fills titles, builds
 * one BcyTabItem and one view per title inside the lineHolder row, and registers a page-change
 * listener. That listener writes scrollPosition, percent and selectIndex, which onDraw and the
 * delayed auto-scroll read. onMeasure stores each tab's measured width in its item, and onDraw
 * sums those stored widths to place the indicator. Per-tab customisations and most style setters
 * are read only while tabs are built, so they must be called before setupWithViewPager.
 */
package com.garnomex.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.lib.base.utils.BcyColorUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.design.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcyTabLayout extends HorizontalScrollView {
    /**
     * DEFAULT and SCROLL are both 0. FIX (1) serves as a layout mode for setupWithViewPager and
     * also as the indicator mode value compared in onDraw.
     */
    public static final int DEFAULT = 0;
    public static final int FIX = 1;
    private int TAB_TEXT_COLOR;
    private int TAB_INDICATE_COLOR;
    private int TAB_TEXT_SELECTED_COLOR;
    private int TAB_INDICATE_WIDTH;
    private int TAB_INDICATE_HEIGHT;
    private int TAB_INDICATE_RADIUS;
    private int TAB_TEXT_SIZE;
    private int TAB_TEXT_SELECTED_SIZE;
    private boolean TAB_TEXT_SELECTED_BOLD;
    private int TAB_PADDING_LEFT;
    private int TAB_PADDING_RIGHT;
    private int CONTAINER_LEFT_SPACING;
    private int CONTAINER_RIGHT_SPACING;
    /**
     * KEEP_SIZE (1) is used as arithmetic: the offset to the next tab, the first-tab index
     * KEEP_SIZE - 1 = 0, and the amount subtracted in the colour fraction. POSITION_MIN_OFFSET
     * marks the midpoint of a swipe.
     */
    public static final int KEEP_SIZE = 1;
    public static final int SCROLL = 0;
    public static final float POSITION_MIN_OFFSET = 0.5F;

    public interface OnTabSelected {
        void onTabSelected(int position);
    }

    public interface OnTabClicked {
        boolean onTabClicked(int position);
    }

    private GradientDrawable indicateDrawable;
    private int[] indicateColors;
    private Paint indicatePaint;
    private RectF indicateRectF;
    private Rect indicateRect;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    /**
     * percent is the last positionOffset from onPageScrolled, and scrollPosition is the left page
     * of the pair being swiped. Both drive onDraw, while selectIndex only changes in
     * onPageSelected.
     */
    private float percent;
    private int selectIndex;
    private int scrollPosition;
    private OnTabSelected onTabSelected;
    private OnTabClicked onTabClicked;
    /**
     * Holds one item per title, in the same order as lineHolder's children; onMeasure and onDraw
     * index both lists by the same position.
     */
    private List<BcyTabItem> tlist = new ArrayList<>();
    private int pageCount;
    private boolean isScrollRight;
    private LinearLayout lineHolder;
    private SparseArray<View> custom = new SparseArray<>();
    /**
     * SparseIntArray.get returns 0 for an index with no entry, so addTabItem treats 0 as "no
     * per-tab value".
     */
    private SparseIntArray customIndicatorColors = new SparseIntArray();
    private int SCROLL_MODE = SCROLL;
    private int indicator_scroll_mode = 0;
    private Typeface typeFace;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int indicateMarginBottom;
    private Map<Integer, BcyTabItem.ITEM_ICON> itemIcon = new HashMap<>();
    private int gravity = Gravity.CENTER;

    public BcyTabLayout(Context context) {
        super(context);
        initIndicate();
        initHolder();
    }

    public BcyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initIndicate();
        initHolder();
    }

    public BcyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initIndicate();
        initHolder();
    }

    public BcyTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs);
        initIndicate();
        initHolder();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, SCROLL);
    }

    /**
     * In SCROLL mode the tabs wrap their content and are widened only when narrower than this
     * view; in FIX mode they always get exactly this view's width. A second call resets all
     * previous state first. With a null adapter only the pager and mode are stored, and no tabs or
     * listener are created. A null page title becomes the text "null" through String.valueOf.
     */
    public void setupWithViewPager(ViewPager viewPager, int mode) {
        if (viewPager == null) return;
        if (this.viewPager != null) {
            reset();
        }
        SCROLL_MODE = mode;
        this.viewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            pageCount = adapter.getCount();
            for (int i = 0; i < pageCount; i++) {
                titles.add(String.valueOf(adapter.getPageTitle(i)));
            }
            // Order matters here: tabs are built first, then the listener object is created, and
            // only then is it registered on the pager.
            addTabItem();
            initListener();
            addAnimatePageViewListener();
        }
    }

    public void setOnTabSelected(OnTabSelected onTabSelected) {
        this.onTabSelected = onTabSelected;
    }

    public void setOnTabClicked(OnTabClicked onTabClicked) {
        this.onTabClicked = onTabClicked;
    }

    /**
     * This setter and the indicator-colour, icon and typeface setters are read only in addTabItem,
     * so they affect only tabs built by a later setupWithViewPager.
     */
    public void setCustomTabItem(int index, View view) {
        custom.put(index, view);
    }

    public void setIndicatorColorByTab(int index, int indicatorColor) {
        customIndicatorColors.put(index, indicatorColor);
    }

    public void setItemIcon(int index, BcyTabItem.ITEM_ICON itemIcon) {
        this.itemIcon.put(index, itemIcon);
    }

    public void setTextTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    /**
     * ArrayList.get throws for an index outside the built tabs; setTabText checks the range first.
     */
    public BcyTabItem getTabItem(int index) {
        return tlist.get(index);
    }

    public void setTabText(int index, String text) {
        if (index >= 0 && index < tlist.size()) {
            getTabItem(index).getTextView().setText(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The only child is the lineHolder row that addTabItem adds.
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            boolean remeasure = false;

            // Example: in SCROLL mode a 300 px row inside a 400 px view is re-measured to exactly
            // 400, while a 500 px row stays 500 and scrolls. In FIX mode the same 500 px row is
            // forced down to 400.
            switch (SCROLL_MODE) {
                case SCROLL:
                    // If the tabs fit within our width then we just force the
                    // HorizontallScrollView to be as wide as it's parent
                    remeasure = child.getMeasuredWidth() < getMeasuredWidth();
                    break;
                case FIX:

                    // In fixed mode the tabs always take exactly our width
                    remeasure = child.getMeasuredWidth() != getMeasuredWidth();
            }

            if (remeasure) {

                // Re-measure the child with a widthSpec set to be exactly our measure width
                int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                        child.getLayoutParams().height);
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        // Each tab's measured width is passed to setBadgeCount, and onDraw reads it back through
        // getBadgeCount as that tab's width. This loop expects tlist to hold at least as many
        // items as the row has children.
        if (null == lineHolder) return;
        for (int i = 0; i < lineHolder.getChildCount(); i++) {
            View child = lineHolder.getChildAt(i);
            BcyTabItem item = tlist.get(i);
            int wid = child.getMeasuredWidth();
            item.setBadgeCount(wid);
        }

    }

    private void initHolder() {
        lineHolder = new LinearLayout(getContext());
        // Reads SCROLL_MODE at the moment it runs. The constructors run it while the mode is still
        // the default SCROLL, so that row wraps its content.
        FrameLayout.LayoutParams flp = SCROLL_MODE == FIX ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lineHolder.setOrientation(LinearLayout.HORIZONTAL);
        lineHolder.setLayoutParams(flp);
        // Container spacing becomes the row's padding, which is why onDraw starts its x sums at
        // CONTAINER_LEFT_SPACING.
        lineHolder.setPadding(CONTAINER_LEFT_SPACING, 0, CONTAINER_RIGHT_SPACING, 0);
    }

    public LinearLayout getLineHolder() {
        return lineHolder;
    }

    private void addTabItem() {
        // Clears the previous row from this scroll view before the new lineHolder is added at the
        // end.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            String text = titles.get(i);
            BcyTabItem item = new BcyTabItem(text, TAB_PADDING_LEFT, TAB_PADDING_RIGHT,
                    TAB_TEXT_COLOR, TAB_TEXT_SELECTED_COLOR, TAB_TEXT_SIZE, TAB_TEXT_SELECTED_SIZE, TAB_TEXT_SELECTED_BOLD, SCROLL_MODE);
            // The value stored by setWeight is read back in onDraw as the indicator's width under
            // this tab.
            item.setWeight(TAB_INDICATE_WIDTH);
            // A nonzero per-tab value from setIndicatorColorByTab is handed to the item; tabs
            // without an entry keep the default.
            int indicatorColorByTab = customIndicatorColors.get(i);
            if (indicatorColorByTab != 0) {
                item.setOverrideWidth(indicatorColorByTab);
            }
            // An icon is applied only when one was set for this index and it is not
            // ITEM_ICON.NONE.
            if (itemIcon.containsKey(i) && !BcyTabItem.ITEM_ICON.NONE.equals(itemIcon.get(i))) {
                item.setIcon(itemIcon.get(i));
            }
            item.setTypeface(typeFace);
            View tv;
            View cus = custom.get(i);
            if (cus != null) {
                item.setItemView(cus);
            }
            tlist.add(item);
            tv = item.createView(getContext(), lineHolder, SCROLL_MODE, gravity);
            UIUtils.detachFromParent(tv);
            // Copied into a final local so the click listener captures this tab's index and not
            // the loop variable.
            final int a = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewPager == null) return;
                    boolean click = true;
                    if (null != onTabClicked) {
                        click = onTabClicked.onTabClicked(a);
                    }
                    // Returning false from onTabClicked cancels the page change for that tap.
                    if (!click) return;
                    // Example: with tab 0 selected, tapping tab 1 animates the page change, while
                    // tapping tab 3 jumps there without animation.
                    if (Math.abs(selectIndex - a) == 1) {
                        viewPager.setCurrentItem(a);
                    } else {
                        viewPager.setCurrentItem(a, false);
                    }
                }
            });
            lineHolder.addView(tv);
        }
        addView(lineHolder);
        if (tlist.size() > 0) {
            // KEEP_SIZE - 1 is 0, so the first tab starts selected, which matches selectIndex
            // starting at 0.
            BcyTabItem item = tlist.get(KEEP_SIZE - 1);
            item.setSelected(true);
        }
        requestLayout();
    }

    private void initIndicate() {
        indicateColors = new int[2];
        indicateDrawable = new GradientDrawable();
        indicateDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Radius and colour come from the fields as they are when this runs. The constructors call
        // initAttr first; the one-argument constructor has no attributes, so both stay 0.
        indicateDrawable.setCornerRadius(TAB_INDICATE_RADIUS);
        indicatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatePaint.setColor(TAB_INDICATE_COLOR);
        indicatePaint.setStyle(Paint.Style.FILL);
        indicateRectF = new RectF();
        indicateRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator's bottom edge sits above the bottom padding plus the configured margin,
        // and it is TAB_INDICATE_HEIGHT tall.
        int heightOffset = indicateMarginBottom + getPaddingBottom();
        //绘制当前的tab
        int top = getMeasuredHeight() - heightOffset - TAB_INDICATE_HEIGHT;
        int bottom = getMeasuredHeight() - heightOffset;
        int left;
        int right;
        int w;
        // This branch interpolates between two tabs, which needs a next tab and a swipe offset
        // above 0. Otherwise the indicator is drawn still under scrollPosition.
        if (scrollPosition + KEEP_SIZE < tlist.size() && (scrollPosition >= 0) && percent > 0) {
            //两个tab之间绘制
            BcyTabItem selectItem = tlist.get(scrollPosition);
            BcyTabItem selectItemThis = tlist.get(scrollPosition + KEEP_SIZE);
            int thisWidth = CONTAINER_LEFT_SPACING;
            int selectIndex = 0;
            // Sums the stored widths of all earlier tabs to find the x where tab scrollPosition
            // starts.
            while (selectIndex < scrollPosition) {
                thisWidth += tlist.get(selectIndex).getBadgeCount();
                selectIndex++;
            }
            int afterWidth = thisWidth + selectItem.getBadgeCount() + selectItemThis.getBadgeCount();
            // leftStart is the left edge of an indicator centred under the current tab, and
            // rightStart is the right edge of one centred under the next tab.
            int leftStart = thisWidth + selectItem.getBadgeCount() / 2 - (int) (selectItem.getWeight() / 2);
            int rightStart = afterWidth - selectItemThis.getBadgeCount() / 2 + (int) (selectItemThis.getWeight() / 2);
            int span = rightStart - leftStart;
            // Distances the right edge and then the left edge travel while the indicator stretches and shrinks
            int leftRange = span - (int) selectItem.getWeight();
            int rightRange = span - (int) selectItemThis.getWeight();
            int leftOffset = 0;
            int rightOffset = 0;
            int currentColor = selectItem.resolveOverride(TAB_INDICATE_COLOR);
            int nextColor = selectItemThis.resolveOverride(TAB_INDICATE_COLOR);
            // Example with tab widths 100 and 120, no left spacing and an indicator width of 28:
            // leftStart = 36, rightStart = 174, and both ranges are 110. At percent 0.25,
            // leftOffset = 55, giving 36..119. At percent 0.5 both offsets are 0, giving 36..174.
            // At percent 0.75, rightOffset = 55, giving 91..174.
            if (percent < POSITION_MIN_OFFSET) {
                leftOffset = (int) (leftRange * (1.0f - percent * 2));
            } else if (percent > POSITION_MIN_OFFSET) {
                rightOffset = (int) (rightRange * (percent - 0.5) * 2);
            }
            // In FIX indicator mode the width stays TAB_INDICATE_WIDTH. Depending on
            // isScrollRight, it rides on the moving right edge or on the moving left edge.
            if (indicator_scroll_mode == FIX) {
                if (isScrollRight) {
                    right = rightStart - leftOffset;
                    left = right - TAB_INDICATE_WIDTH;
                } else {
                    left = leftStart + rightOffset;
                    right = left + TAB_INDICATE_WIDTH;
                }
                w = right - left;
            } else {
                left = leftStart + rightOffset;
                right = rightStart - leftOffset;
                w = right - left;
            }
            // With equal colours a plain rounded rect is drawn with the paint; otherwise a
            // left-to-right gradient drawable fills the same span.
            if (currentColor == nextColor) {
                indicateRectF.set(left, top, right, bottom);
                indicatePaint.setColor(currentColor);
                canvas.drawRoundRect(indicateRectF, TAB_INDICATE_RADIUS, TAB_INDICATE_RADIUS, indicatePaint);
            } else {
                indicateColors[0] = currentColor;
                indicateColors[1] = nextColor;
                // In the first half of a swipe the right colour is mixed from current toward next
                // with fraction percent*2 (0.25 gives 0.5). In the second half the left colour is
                // mixed with fraction percent*2 - 1. At exactly 0.5 both stay unmixed.
                if (percent < POSITION_MIN_OFFSET) {
                    indicateColors[1] = BcyColorUtils.getColorBetween(indicateColors[0], indicateColors[1], percent * 2);
                } else if (percent > POSITION_MIN_OFFSET) {
                    indicateColors[0] = BcyColorUtils.getColorBetween(indicateColors[0], indicateColors[1], percent * 2 - KEEP_SIZE);
                }
                indicateRect.set(left, top, right, bottom);
                indicateDrawable.setColors(indicateColors);
                indicateDrawable.setSize(w, TAB_INDICATE_HEIGHT);
                indicateDrawable.setBounds(indicateRect);
                indicateDrawable.draw(canvas);
            }
        } else if (scrollPosition < tlist.size() && scrollPosition >= 0) {
            //滑到头，直接绘制下一个tab
            //或者刚滑动
            BcyTabItem selectItem = tlist.get(scrollPosition);
            int color = selectItem.resolveOverride(TAB_INDICATE_COLOR);
            int thisWidth = CONTAINER_LEFT_SPACING;
            int selectIndex = 0;
            while (selectIndex < scrollPosition) {
                thisWidth += tlist.get(selectIndex).getBadgeCount();
                selectIndex++;
            }
            // Centres an indicator of this tab's stored width under the tab, using the same x sum
            // as above.
            left = thisWidth + selectItem.getBadgeCount() / 2 - (int) (selectItem.getWeight() / 2);
            right = left + (int) selectItem.getWeight();
            indicateRectF.set(left, top, right, bottom);
            indicatePaint.setColor(color);
            canvas.drawRoundRect(indicateRectF, TAB_INDICATE_RADIUS, TAB_INDICATE_RADIUS, indicatePaint);
        }
    }

    private void scrollToUserVisible() {
        // Removing the pending post first means several selections within 200 ms produce one
        // scroll, to the latest selectIndex.
        removeCallbacks(smoothScrollRunnable);
        postDelayed(smoothScrollRunnable, 200);
    }

    private Runnable smoothScrollRunnable = new Runnable() {
        @Override
        public void run() {
            View child = lineHolder.getChildAt(selectIndex);
            if (null != child) {
                // Centres the selected tab against the screen width. Example: a tab at left 500,
                // 100 wide, on a 1080 px screen gives 500 + 50 - 540 = 10. HorizontalScrollView
                // clamps the target to its scroll range, so negative values scroll to the start.
                int center = child.getLeft() + child.getWidth() / 2 - UIUtils.getScreenWidth(getContext()) / 2;
                smoothScrollTo(center, 0);
            }
        }
    };

    private void addAnimatePageViewListener() {
        if (viewPager != null) {
            if (null != onPageChangeListener) {
                viewPager.addOnPageChangeListener(onPageChangeListener);
            }
        }
    }

    private void removeAnimateListener() {
        if (viewPager != null) {
            if (null != onPageChangeListener) {
                viewPager.removeOnPageChangeListener(onPageChangeListener);
            }
        }
    }

    private void initListener() {
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // isScrollRight is updated only while the previous offset was 0 or at least 1, so
                // it is fixed by the first callback of a swipe. An offset below 0.5 there means
                // the swipe started from the left page of the pair.
                if (!isScrolling()) {
                    isScrollRight = positionOffset < POSITION_MIN_OFFSET;
                }
                percent = positionOffset;
                scrollPosition = position;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectIndex = position;
                // Exactly one item, the one at position, ends up selected.
                for (int i = 0; i < tlist.size(); i++) {
                    if (selectIndex == i) {
                        BcyTabItem item = tlist.get(i);
                        item.setSelected(true);
                    } else {
                        BcyTabItem item = tlist.get(i);
                        item.setSelected(false);
                    }
                }
                if (null != onTabSelected) {
                    onTabSelected.onTabSelected(position);
                }
                invalidate();
                //平滑到可见区域 ，末尾屏幕显示不全也滑动
                scrollToUserVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BcyTabLayout);
        // Defaults when an attribute is absent: 3dp indicator height and radius, 28dp indicator
        // width, 14sp text, and 14dp padding on each side of a tab.
        TAB_INDICATE_HEIGHT = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_indicate_height, UIUtils.dip2px(3, context));
        TAB_INDICATE_COLOR = attributes.getColor(R.styleable.BcyTabLayout_tab_indicate_color, context.getResources().getColor(R.color.D_P50));
        TAB_TEXT_SELECTED_COLOR = attributes.getColor(R.styleable.BcyTabLayout_tab_text_selected_color, context.getResources().getColor(R.color.D_P50));
        TAB_TEXT_COLOR = attributes.getColor(R.styleable.BcyTabLayout_tab_text_color, context.getResources().getColor(R.color.D_DarkGray));
        TAB_INDICATE_WIDTH = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_indicate_width, UIUtils.dip2px(28, context));
        TAB_TEXT_SIZE = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_text_size, UIUtils.sp2px(14, context));
        // The selected text size defaults to the normal size, so TAB_TEXT_SIZE must be read before
        // this line.
        TAB_TEXT_SELECTED_SIZE = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_text_selected_size, TAB_TEXT_SIZE);
        TAB_INDICATE_RADIUS = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_indicate_radius, UIUtils.dip2px(3, context));
        TAB_PADDING_LEFT = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_padding_left, UIUtils.dip2px(14, context));
        TAB_PADDING_RIGHT = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_padding_right, UIUtils.dip2px(14, context));
        TAB_TEXT_SELECTED_BOLD = attributes.getBoolean(R.styleable.BcyTabLayout_tab_text_selected_bold, false);
        CONTAINER_LEFT_SPACING = (int) attributes.getDimension(R.styleable.BcyTabLayout_container_left_spacing, 0);
        CONTAINER_RIGHT_SPACING = (int) attributes.getDimension(R.styleable.BcyTabLayout_container_right_spacing, 0);
        gravity = attributes.getInt(R.styleable.BcyTabLayout_tab_gravity, Gravity.CENTER);
        indicateMarginBottom = (int) attributes.getDimension(R.styleable.BcyTabLayout_tab_indicate_margin_bottom, 0);
        // TypedArray must be recycled after use, and no attribute can be read after this line.
        attributes.recycle();
    }

    /**
     * Clears pager, tabs, titles and scroll state, but keeps the custom views, per-tab colours and
     * icons, so those apply again on the next setup. The new row built by initHolder replaces the
     * old one when addTabItem calls removeAllViews.
     */
    private void reset() {
        removeCallbacks(smoothScrollRunnable);
        removeAnimateListener();
        viewPager = null;
        tlist.clear();
        titles.clear();
        selectIndex = 0;
        scrollPosition = 0;
        percent = 0;
        initHolder();
    }

    public boolean isScrolling() {
        // True only strictly between 0 and 1, meaning a swipe is in progress between two pages.
        return percent > 0 && percent < 1;
    }

    public void setIndicateColor(int color) {
        TAB_INDICATE_COLOR = color;
        // Rebuilds the paint and drawable. onDraw also sets the paint colour on every frame from
        // the item's resolveOverride(TAB_INDICATE_COLOR), so the new field is used on the next
        // draw.
        initIndicate();
        invalidate();
    }

    public void setTextSelectedColor(int selectColor) {
        TAB_TEXT_SELECTED_COLOR = selectColor;
        setTextSelectedColorInner(selectColor);
        invalidate();
    }

    public void setIndicatorScrollMode(int mode) {
        indicator_scroll_mode = mode;
    }

    public void setTabTextSize(int size) {
        // These style fields are read only in addTabItem, so already-built tabs keep their old
        // style. setTabIndicateHeight is read by onDraw but does not call invalidate itself.
        TAB_TEXT_SIZE = size;
    }

    public void setTabTextBold(boolean bold) {
        TAB_TEXT_SELECTED_BOLD = bold;
    }

    public void setTabTextColor(int tabTextColor) {
        TAB_TEXT_COLOR = tabTextColor;
    }

    public void setTabIndicateHeight(int height) {
        TAB_INDICATE_HEIGHT = height;
    }

    /**
     * Pushes the new selected colour into every built item, then marks the item at selectIndex as
     * selected again.
     */
    private void setTextSelectedColorInner(int selectedColor) {
        if (tlist == null || tlist.isEmpty()) return;
        for (int i = 0; i < tlist.size(); i++) {
            BcyTabItem item = tlist.get(i);
            item.setSelectedTextColor(selectedColor);
            if (i == selectIndex) {
                item.setSelected(true);
            }
        }
    }
}
