/*
 * Lays out children left to right in rows, wrapping when a row runs out of width, with at most
 * maxLines rows. onMeasure rebuilds a list of Line objects, each holding its views, their summed
 * width and the tallest height. onLayout then walks those lines top to bottom and centers each
 * view vertically within its line. Children that end up in no line get empty bounds. Spacing and
 * the line limit come from XML attributes or from setters that request a new layout.
 */
package com.calvito.bcywebview.base.view.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calvito.bcywebview.R;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends ViewGroup {

    private int horizontalSpacing = 24;
    private int verticalSpacing = 10;
    /**
     * Starts true, so the first onLayout call returns early unless the bounds changed. Once a pass
     * runs, it is false and every later pass lays out.
     */
    boolean needLayout = true;
    /**
     * Width used so far in currentLine, counting one spacing after each added view.
     */
    private int currentLineWidth = 0;
    private final List<Line> lines = new ArrayList<>();
    private Line currentLine = null;
    private int maxLines = Integer.MAX_VALUE;

    public FlowView(Context context) {
        super(context);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowView);
        maxLines = array.getInteger(0, Integer.MAX_VALUE);
        // Indices follow the FlowView styleable order; the defaults are unlimited lines, 24 px
        // horizontal spacing and 10 px vertical spacing.
        horizontalSpacing = (int) array.getDimension(1, 12 * 2);
        verticalSpacing = (int) array.getDimension(2, 10);
        array.recycle();
    }

    public void setHorizontalSpacing(int space) {
        if (horizontalSpacing != space) {
            horizontalSpacing = space;
            requestRelayout();
        }
    }

    public void setVerticalSpacing(int space) {
        if (verticalSpacing != space) {
            verticalSpacing = space;
            requestRelayout();
        }
    }

    public void setMaxLines(int lines) {
        if (maxLines != lines) {
            maxLines = lines;
            requestRelayout();
        }
    }

    /**
     * Assigns the value without requesting layout, unlike setVerticalSpacing, so it takes effect
     * only when some other change triggers measure and layout.
     */
    public void setmVerticalSpacing(int mVerticalSpacing) {
        this.verticalSpacing = mVerticalSpacing;
    }

    public void setmHorizontalSpacing(int mHorizontalSpacing) {
        this.horizontalSpacing = mHorizontalSpacing;
    }

    private void requestRelayout() {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        reset();

        int count = getChildCount();
        // Each child is measured against the content size, with EXACTLY loosened to AT_MOST so it
        // may come out narrower than the container. It then joins the current line or starts a new
        // one.
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // Measures the child to get the size
            child.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));

            if (currentLine == null) {
                currentLine = new Line();
            }
            int childWidth = child.getMeasuredWidth();
            currentLineWidth += childWidth;
            // Example with widthSize 300, spacing 24 and widths 100, 150 and 80: the first two
            // fit, bringing the width to 124 and then 298. Adding 80 gives 378, so the two-view
            // line is committed and 80 opens a new line at width 104.
            if (currentLineWidth <= widthSize) {
                currentLine.addView(child);
                currentLineWidth += horizontalSpacing;
                // Once width plus the trailing spacing reaches the limit, the line is closed now
                // instead of waiting for the next child to overflow.
                if (currentLineWidth >= widthSize) {
                    // False means maxLines is reached. The remaining children are neither measured
                    // nor placed in a line.
                    if (!commitLine()) {
                        break;
                    }
                }
            } else { //It can't fit in the current line
                // A single child wider than the whole line still gets a line to itself.
                if (currentLine.getViewCount() == 0) {
                    //If the current line is empty, add this view to it
                    currentLine.addView(child);

                    if (!commitLine()) {
                        break;
                    }
                } else {
                    // commitLine resets currentLineWidth to 0, discarding the overflowing sum
                    // added above, so the new line starts from this child's width alone.
                    if (!commitLine()) {
                        break;
                    }
                    //It can't fit in the current line, create a new one
                    currentLine.addView(child);
                    currentLineWidth += childWidth + horizontalSpacing;
                }
            }
        }
        // After a break the current line was already committed, and after a final commit it is
        // empty; these checks keep duplicate and empty lines out.
        if (currentLine != null && currentLine.getViewCount() > 0 && !lines.contains(currentLine)) {
            lines.add(currentLine);
        }

        // Width is always the full spec size. Height is summed from the lines: line heights 40 and
        // 30 with spacing 10 and padding 8 + 8 give 96 before resolveSize fits it to the spec.
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realHeight = 0;
        int lineCount = lines.size();
        for (int i = 0; i < lineCount; i++) {
            realHeight += lines.get(i).maxHeight;
        }
        if (lineCount > 0) {
            realHeight += verticalSpacing * (lineCount - 1);
        }
        realHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(realWidth, resolveSize(realHeight, heightMeasureSpec));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (needLayout && !changed) {
            return;
        }
        needLayout = false;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineCount = lines.size();
        for (int i = 0; i < lineCount; i++) {
            Line line = lines.get(i);
            line.layoutViews(left, top);
            top += line.maxHeight + verticalSpacing;
        }
        // Children in no line, such as GONE ones or those after maxLines was reached, get empty
        // bounds at 0,0 so nothing of them shows.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isInLines(child)) {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    private boolean isInLines(View child) {
        for (Line line : lines) {
            if (line.views.contains(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One row of children, with their summed measured widths and their tallest measured height; it
     * is built in onMeasure and positioned in onLayout.
     */
    class Line {
        int totalWidth = 0;
        int maxHeight = 0;
        List<View> views = new ArrayList<View>();

        public void addView(View view) {
            views.add(view);
            totalWidth += view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            maxHeight = (maxHeight < height) ? height : maxHeight;
        }

        public int getViewCount() {
            return views.size();
        }

        public void layoutViews(int left, int top) {
            int averageWidth = 0;
            // Free space in the row is the content width minus the view widths and gaps; for
            // example, 300 minus 100, 80 and one 24 gap leaves 96.
            int widthMinus = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - totalWidth - horizontalSpacing * (getViewCount() - 1);

            int lineCount = getViewCount();
            if (widthMinus >= 0) {
                // With 96 free and two views this is 48, because integer division happens before
                // adding 0.5. It only decides whether to re-measure; it never widens views.
                averageWidth = (int) (widthMinus / lineCount + 0.5);
                for (int j = 0; j < lineCount; j++) {
                    View view = views.get(j);
                    int predictWidth = view.getMeasuredWidth();
                    int predictHeight = view.getMeasuredHeight();
                    //Use maxHeight for caculate the top offset
                    int topOffset = (int) ((double) (maxHeight - predictHeight) / 2 + 0.5);
                    // Example: maxHeight 40 and a view height of 30 give 5.5, cast to 5, which
                    // centers the view in the row.
                    if (topOffset < 0) {
                        topOffset = 0;
                    }
                    view.getLayoutParams().width = predictWidth;
                    if (averageWidth > 0) {
                        //Measure the view again with its exact size
                        int widthSpec = MeasureSpec.makeMeasureSpec(predictWidth, MeasureSpec.EXACTLY);
                        int heightSpec = MeasureSpec.makeMeasureSpec(predictHeight, MeasureSpec.EXACTLY);
                        view.measure(widthSpec, heightSpec);
                    }

                    // Views keep their measured width, so the free space stays at the right end of
                    // the row; left advances by the width plus spacing.
                    view.layout(left, top + topOffset, left + predictWidth, top + topOffset + predictHeight);
                    left += predictWidth + horizontalSpacing;
                }
            } else { //excess the max width
                // When the row overflows, only a lone view is placed, at its measured size from
                // the row start; a row holding several views places none of them here.
                if (views.size() == 1) {
                    View view = views.get(0);
                    view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                }
            }
        }
    }

    private void reset() {
        // Runs at the start of every onMeasure, so lines are rebuilt from scratch each pass.
        lines.clear();
        currentLine = new Line();
        currentLineWidth = 0;
    }

    //Add the current line to the lines.
    private boolean commitLine() {
        // Returns false once lines holds maxLines rows, leaving currentLine pointing at the
        // committed row. For example, with maxLines 2 the second commit returns false and
        // measuring stops.
        lines.add(currentLine);
        if (lines.size() < maxLines) {
            currentLine = new Line();
            currentLineWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live internal list, which each measure pass rebuilds.
     */
    public List<Line> getmLines() {
        return lines;
    }
}
