/*
 * Draws a one-line label as white text on a filled shape whose top edge runs extraWidth pixels
 * past its bottom edge, which gives the right side a slant. onMeasure and onDraw both build the
 * same text box through measureTextWidth: text width plus horizontal padding, by textSize plus
 * vertical padding. Because of this, the drawn shape matches the measured size. XML attributes set
 * the starting text, size, color and slant, and the setters change them later. Every method but
 * setExtra_width and the constructors first asks the hotfix redirector and returns early when it
 * reports the call as handled.
 */
package com.calvito.bcywebview.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ColorLabel extends View {
    public static ChangeQuickRedirect redirector;
    private CharSequence text;
    private float textSize;
    private int backgroundColor;
    private int extraWidth;

    /**
     * Built from code, no attributes are read, so text size, color and extra width stay zero and
     * the text stays null until the setters run.
     */
    public ColorLabel(Context context) {
        super(context);
    }

    public ColorLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ColorLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public ColorLabel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, redirector, false, 103).isSupported) {
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        int measureWidth = 0;
        int measureHeight = 0;
        if (text != null) {
            measureWidth = measureTextWidth(text.toString(), paint);
            measureHeight = (int) textSize;
        }

        measureHeight += getPaddingTop() + getPaddingBottom();
        measureWidth +=  getPaddingLeft() + getPaddingRight();

        // The parent's measure specs are not consulted. Example: textSize 36, text 80 wide,
        // padding 4 on every side and extraWidth 12 give 80+8+12 = 100 by 36+8 = 44.
        setMeasuredDimension(measureWidth + extraWidth, measureHeight);
    }

    /**
     * Truncates the float width toward zero and returns 0 for null text; onMeasure and onDraw both
     * rely on it, so their widths agree.
     */
    private int measureTextWidth(String text, Paint paint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, paint}, this, redirector, false, 102);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }

        if (text != null) {
            return (int)paint.measureText(text);
        }
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, redirector, false, 104).isSupported) {
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(backgroundColor);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStrokeWidth(30);

        int textHeight = 0;
        int textWidth = 0;

        if (text != null) {
            textHeight = (int) textSize;
            textWidth = measureTextWidth(text.toString(), paint);
        }

        textHeight +=  getPaddingTop() + getPaddingBottom();
        textWidth += getPaddingLeft() + getPaddingRight();

        // Font metrics top is negative, so subtracting it adds the ascent; the midpoint between
        // the font's top and bottom then lands at half the box height.
        float baseLine = (textHeight - paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;

        // In the 100 by 44 example the path runs (0,0), (100,0), (88,44), (0,44), so the bottom
        // edge stops extraWidth short of the top edge.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(textWidth + extraWidth, 0);
        path.lineTo(textWidth, textHeight);
        path.lineTo(0, textHeight);
        path.close();
        canvas.drawPath(path, pathPaint);
        if (text != null) {
            // Text starts at the left padding, so the right padding and the slanted extra width
            // show only background.
            canvas.drawText(text.toString(), getPaddingLeft(), baseLine, paint);
        }
    }

    /**
     * This only redraws; the measured height keeps the old size until a layout pass runs.
     */
    public void setText_size(int text_size) {
        if (PatchProxy.proxy(new Object[]{text_size}, this, redirector, false, 105).isSupported) {
            return;
        }

        this.textSize = text_size;
        postInvalidate();
    }

    public void setBackGround(int color) {
        if (PatchProxy.proxy(new Object[]{color}, this, redirector, false, 107).isSupported) {
            return;
        }

        this.backgroundColor = color;
        postInvalidate();
    }

    /**
     * No redraw or relayout is requested here, so the new width shows on the next measure and draw
     * pass.
     */
    public void setExtra_width(int extra_width) {
        this.extraWidth = extra_width;
    }

    public void setText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, redirector, false, 106).isSupported) {
            return;
        }

        this.text = text;
        // The measured width depends on the text, so a new layout is requested before the redraw.
        requestLayout();
        postInvalidate();
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (PatchProxy.proxy(new Object[]{context, attributeSet}, this, redirector, false, 108).isSupported) {
            return;
        }

        TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.ColorLabel);
        // The defaults are a 12dp text size, the red_label color and a 6dp extra width; the text
        // is null when labeltext is absent.
        this.textSize = attrs.getDimension(R.styleable.ColorLabel_textsize, UIUtils.dip2px(12, getContext()));
        this.backgroundColor = attrs.getColor(R.styleable.ColorLabel_backgroundColor, getResources().getColor(R.color.red_label));
        this.extraWidth = (int) attrs.getDimension(R.styleable.ColorLabel_extrawidth, UIUtils.dip2px(6, getContext()));
        this.text = attrs.getText(R.styleable.ColorLabel_labeltext);
        attrs.recycle();
    }
}
