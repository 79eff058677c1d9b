/*
 * Lays out child views left to right and wraps them onto new lines when the next one would pass
 * the available width, stopping at a maximum line count. onMeasure measures each visible child and
 * groups them into FlowLine objects kept in mLines; onLayout then stacks those lines top to
 * bottom, so layout relies on the lines from the latest measure. Within a line each view is
 * centered vertically, and children left out of every line get empty bounds. Spacing and the line
 * limit come from XML attributes or setters, and the guarded setters request a new layout on
 * change.
 */
package com.garnomex.commonbiz.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.commbizwidget.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends ViewGroup {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Raw pixel defaults used when built without attributes; getAttr replaces them.
     */
    private int mHorizontalSpacing = 24; // px
    private int mVerticalSpacing = 10;  // px
    /**
     * Starts true and is cleared by the first onLayout call that goes on to place views.
     */
    boolean mNeedLayout = true;
    /**
     * Width taken on the current line while measuring: each placed child's width plus one
     * horizontal spacing.
     */
    private int mUsedWidth = 0;
    private final List<FlowLine> mLines = new ArrayList<>();
    /**
     * Line being filled during measure; it joins mLines when closed or at the end.
     */
    private FlowLine mLine = null;
    private int mMaxLinesCount = Integer.MAX_VALUE;

    public FlowView(Context context) {
        super(context);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttr(context, attrs);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttr(context, attrs);
    }

    /**
     * desc:获取动态属性
     */
    private void getAttr(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 20711).isSupported) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowView);
        // Missing attributes keep the defaults: no line limit, 24 and 10 pixels; dimensions are
        // truncated to int.
        mMaxLinesCount = typedArray.getInteger(R.styleable.FlowView_maxline, Integer.MAX_VALUE);
        mHorizontalSpacing = (int) typedArray.getDimension(R.styleable.FlowView_horizontal_spacing, 24f);
        mVerticalSpacing = (int) typedArray.getDimension(R.styleable.FlowView_vertical_spacing, 10f);
        typedArray.recycle();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (PatchProxy.proxy(new Object[]{new Integer(horizontalSpacing)}, this, changeQuickRedirect, false, 20709).isSupported) {
            return;
        }
        if (mHorizontalSpacing != horizontalSpacing) {
            mHorizontalSpacing = horizontalSpacing;
            requestLayoutInner();
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (PatchProxy.proxy(new Object[]{new Integer(verticalSpacing)}, this, changeQuickRedirect, false, 20708).isSupported) {
            return;
        }
        if (mVerticalSpacing != verticalSpacing) {
            mVerticalSpacing = verticalSpacing;
            requestLayoutInner();
        }
    }

    public void setMaxLines(int maxLinesCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxLinesCount)}, this, changeQuickRedirect, false, 20704).isSupported) {
            return;
        }
        if (mMaxLinesCount != maxLinesCount) {
            mMaxLinesCount = maxLinesCount;
            requestLayoutInner();
        }
    }

    /**
     * Unlike setVerticalSpacing, this only stores the value and requests no layout, so it applies
     * at the next measure or layout.
     */
    public void setmVerticalSpacing(int mVerticalSpacing) {
        this.mVerticalSpacing = mVerticalSpacing;
    }

    /**
     * Stores only, like setmVerticalSpacing.
     */
    public void setmHorizontalSpacing(int mHorizontalSpacing) {
        this.mHorizontalSpacing = mHorizontalSpacing;
    }

    private void requestLayoutInner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20703).isSupported) {
            return;
        }
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 20705).isSupported) {
            return;
        }
        // Available content size inside padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = 0;
        int heightSize = 0;
        restoreLine();
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // 为了让子view获取到想要的宽，我们对widthSpec进行处理
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                    widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            if (mLine == null) {
                mLine = new FlowLine();
            }
            // 计算当前子view的宽度,限制宽度防止TextView多行情况溢出,通过AT_MOST模式
            int childWidthSize = child.getMeasuredWidth();
            // The width is added before the fit check; the branches below keep or reset this
            // total.
            mUsedWidth += childWidthSize;

            // 如果宽度足够，则添加到当前行，如果宽度不够则判断是否用该view填充，如果否，则开启一行新的，如果是，用该view填充一行
            if (mUsedWidth <= maxWidth) {
                mLine.addView(child);
                // Trailing spacing is counted at once, so the next child must fit with it; e.g.
                // maxWidth 300, spacing 24, widths 100, 100, 100: totals 124 and 248 hold two
                // views, the third reaches 348 and starts a new line at 124.
                mUsedWidth += mHorizontalSpacing;
                // Reaching the edge with the trailing spacing closes the line early.
                if (mUsedWidth >= maxWidth) {
                    // newLine returns false at the line limit; later children are then left out of
                    // every line.
                    if (!newLine()) {
                        break;
                    }
                }
            } else {
                // 当一个view的宽度就充满全行，那么就直接把他作为一行；如果是两个以上，则把他开启新的一行
                if (mLine.getViewCount() == 0) {
                    // An empty line takes even an over-wide child alone and is closed right after.
                    mLine.addView(child);
                    if (!newLine()) {
                        break;
                    }
                } else {
                    // 开启新一行，并装载这个view
                    if (!newLine()) {
                        break;
                    }

                    mLine.addView(child);
                    // newLine reset the total to zero, so this view's width and spacing are
                    // counted again on the new line.
                    mUsedWidth += childWidthSize + mHorizontalSpacing;
                }
            }
        }

        // newLine adds mLine to mLines even when it refuses a new line, so the contains check
        // keeps that line from being added twice; an empty current line is dropped.
        if (null != mLine && mLine.getViewCount() > 0 && !mLines.contains(mLine)) {
            mLines.add(mLine);
        }

        heightSize = 0;
        // Width is always the spec size whatever the mode; height is content height passed through
        // resolveSize.
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int size = mLines.size();
        for (int i = 0; i < size; i++) {
            FlowLine line = mLines.get(i);
            heightSize += line.maxHeight;
        }
        heightSize += mVerticalSpacing * Math.max(0, mLines.size() - 1) + (getPaddingTop() + getPaddingBottom());
        // Report our final dimensions.
        setMeasuredDimension(widthSize, resolveSize(heightSize, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 20706).isSupported) {
            return;
        }
        if (mNeedLayout == false || changed) {
            mNeedLayout = false;
        } else {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0, size = mLines.size(); i < size; i++) {
            FlowLine line = mLines.get(i);
            line.layoutViews(paddingLeft, paddingTop);
            // Each next line starts below the tallest view of the previous line plus vertical
            // spacing.
            paddingTop += line.maxHeight + mVerticalSpacing;
        }
        // Children not placed in a line, such as GONE ones or those past the line limit, get
        // zero-size bounds at the origin.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isInLines(child)) {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    private boolean isInLines(View child) {
        for (FlowLine line : mLines) {
            if (line.views.contains(child)) {
                return true;
            }
        }
        return false;
    }

    private void restoreLine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20710).isSupported) {
            return;
        }
        mLines.clear();
        mLine = new FlowLine();
        mUsedWidth = 0;
    }

    /**
     * Adds the current line to mLines, then starts a fresh line only while the count is under the
     * limit; at the limit it returns false and mLine stays the added line.
     */
    private boolean newLine() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20707);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        mLines.add(mLine);
        if (mLines.size() < mMaxLinesCount) {
            mLine = new FlowLine();
            mUsedWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live list, which is cleared and rebuilt on every measure.
     */
    public List<FlowLine> getmLines() {
        return mLines;
    }

    /**
     * One row's views, with their summed measured widths (spacing excluded) and the tallest
     * height.
     */
    class FlowLine {

        public static ChangeQuickRedirect changeQuickRedirect;
        int contentWidth = 0;
        int maxHeight = 0;
        List<View> views = new ArrayList<>();

        public void addView(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20700).isSupported) {
                return;
            }
            views.add(view);
            contentWidth += view.getMeasuredWidth();

            int measuredHeight = view.getMeasuredHeight();
            maxHeight = maxHeight >= measuredHeight ? maxHeight : measuredHeight;
        }

        public int getViewCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20702);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            return views.size();
        }

        public void layoutViews(int left, int top) {
            if (PatchProxy.proxy(new Object[]{new Integer(left), new Integer(top)}, this, changeQuickRedirect, false, 20701).isSupported) {
                return;
            }
            // Count is at least one: every line in mLines received a view before being added.
            int count = getViewCount();

            // Leftover width in the row after the views and the spacing between them.
            int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - contentWidth -
                    mHorizontalSpacing * (count - 1);

            if (availableWidth >= 0) {
                // Only its sign is used, to decide on re-measuring; views keep their measured
                // widths and the leftover space stays at the right.
                int averageWidth = (int) (availableWidth / count + 0.5);

                for (int x = 0; x < count; x++) {
                    View view = views.get(x);
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();

                    // 在行内垂直居中
                    int paddingTop = (int) ((maxHeight - height) / 2.0 + 0.5);
                    if (paddingTop < 0)
                        paddingTop = 0;

                    // Pins the layout width to the measured width before re-measuring the view
                    // exactly at its current size.
                    view.getLayoutParams().width = width;
                    if (averageWidth > 0) {
                        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    }
                    view.layout(left, paddingTop + top, left + width,
                            paddingTop + top + height);
                    left += width + mHorizontalSpacing;
                }
            } else if (count == 1) {
                View view = views.get(0);
                view.layout(left, top, view.getMeasuredWidth() + left,
                        view.getMeasuredHeight() + top);
            }
        }
    }
}
