/*
 * Places visible children left to right in rows that wrap at the inner width. onMeasure measures
 * each child, sums the heights of the finished rows and reports the widest row. onLayout then
 * positions the children from their measured sizes, using the same wrap test, so the placed rows
 * match the measured height. GONE children are skipped in both passes.
 */
package ralvolix.tagsedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the tags and the input field) out left to right, starting a new row when the next child
 * does not fit the width.
 */
public class BaseTagEditText extends ViewGroup {

    public BaseTagEditText(Context context) {
        super(context);
    }

    public BaseTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inner width is the spec size minus horizontal padding. In UNSPECIFIED mode that size
        // carries no limit, so wrapping is switched off and every child goes on one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The rowWidth > 0 check keeps a child wider than the row from leaving an empty row
            // behind: it opens its own row and overflows. Example: maxWidth 100 and widths 60 then
            // 50 give 60 + 50 > 100, so the second child wraps and height becomes h1 + h2.
            if (!unbounded && rowWidth > 0 && rowWidth + w > maxWidth) {
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // Adds the last row, which is still open when the loop ends. With no visible children,
        // height stays 0.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in local coordinates, taken from the bounds this view was given rather than
        // from the measure spec.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x > getPaddingLeft() plays the part rowWidth > 0 plays in onMeasure: the first child
            // of a row never wraps.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
