/*
 * Shows text as a vertical column of rows, one TextView for each newline-separated line, each with
 * a small dot drawable on its left. readAttributes sets vertical orientation and reads the dot
 * resource, spacing, text size and color that addLine applies to every row. lineCount lets only
 * rows after the first dotted one get a top margin. After a row's first layout, a one-shot
 * listener moves its dot level with that row's first line. setSingleLineText adds one plain row
 * without a dot.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MultiLineTextView extends LinearLayout {
    public static ChangeQuickRedirect quickRedirect;
    private int lineSpace;
    private int dotDrawableRes;
    /**
     * Number of dotted rows added so far; it decides whether the next row gets the lineSpace top
     * margin.
     */
    private int lineCount;
    private int textColor;
    private int textSize;

    public MultiLineTextView(Context context) {
        this(context, null);
    }

    public MultiLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineCount = 0;
        readAttributes(context, attrs);
    }

    public MultiLineTextView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        lineCount = 0;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, quickRedirect, false, 22574).isSupported) {
            return;
        }
        // Orientation is set here so every constructor path stacks rows vertically.
        setOrientation(LinearLayout.VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiLineTextView);
        dotDrawableRes = ta.getResourceId(R.styleable.MultiLineTextView_dotDrawable, R.drawable.gray_dot);
        // Defaults are 10 dp between rows and 14 dp text; the dot falls back to the gray_dot
        // drawable.
        lineSpace = ta.getDimensionPixelSize(R.styleable.MultiLineTextView_lineSpace, (int) UIUtils.dip2Px(getContext(), 10f));
        textSize = ta.getDimensionPixelSize(R.styleable.MultiLineTextView_textSize, (int) UIUtils.dip2Px(getContext(), 14f));
        textColor = ta.getColor(R.styleable.MultiLineTextView_textColor, Color.parseColor("#252526"));
        ta.recycle();
    }

    public void setText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 22575).isSupported) {
            return;
        }
        // Empty or null text changes nothing; otherwise rows are appended after any existing
        // children, and nothing is removed.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Java's split drops trailing empty parts but keeps inner ones, e.g. "a\n\nb" gives three
        // rows including an empty one, and "a\n" gives one.
        String[] lines = text.split("\n");
        for (String line : lines) {
            addLine(line);
        }
    }

    private void addLine(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 22572).isSupported) {
            return;
        }
        Drawable dot = this.getResources().getDrawable(dotDrawableRes);
        // Bounds are raw pixels, 12 by 12, not scaled by density.
        dot.setBounds(0, 0, 12, 12);
        // mutate gives this row's dot its own state, so changes to it do not affect other
        // drawables loaded from the same resource.
        dot.mutate();

        TextView textView = new TextView(getContext());
        textView.setCompoundDrawablePadding(20);
        textView.setCompoundDrawables(dot, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The first dotted row has no top margin; each later one is spaced by lineSpace.
        if (lineCount > 0) {
            layoutParams.topMargin = lineSpace;
        }
        addView(textView, layoutParams);
        // The dot's final position needs the text's layout, which exists only after the row has
        // been laid out.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public ChangeQuickRedirect quickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22571).isSupported) {
                    return;
                }
                // Removing the listener first makes the adjustment run only once per row.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Layout layout = textView.getLayout();
                if (layout != null) {
                    int line0Height = layout.getLineBottom(0) - layout.getLineTop(0);
                    int measuredHeight = textView.getMeasuredHeight();
                    int top = line0Height / 2 - measuredHeight / 2;
                    dot.setBounds(0, top, 12, top + 12);
                }
            }
        });
        // Counted after the margin check, so the check sees how many rows came before this one.
        lineCount++;
    }

    public void setSingleLineText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 22573).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setCompoundDrawablePadding(20);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Always uses an 18 dp top margin, and lineCount is not changed, so a later setText still
        // treats its first row as the first.
        layoutParams.topMargin = (int) UIUtils.dip2Px(getContext(), 18f);
        addView(textView, layoutParams);
    }
}
