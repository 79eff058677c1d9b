/*
 * Draws a rounded label that either shows plain text on a background or works as a progress bar,
 * where the fill and the text on top of it change color at the progress edge. Style comes from XML
 * attributes or setters and is stored in fields. updatePaints copies those fields into the paints,
 * and onSizeChanged works out the content rectangle and the text anchor. onDraw then paints the
 * background or the progress, then the border, then the text. setProgressAndText is the way to
 * change content: it stores the state, requests layout when the text can affect the width, and
 * redraws. The fluent setters only store fields, so refresh() is what applies them to the paints
 * and redraws.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garnomex.commbizwidget.R;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ProgressTextView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Marks plain-text mode. The draw methods treat any negative progress as this mode, but
     * measuring and the layout request compare against exactly -1.
     */
    private static final float NO_PROGRESS = -1f;
    /**
     * Progress is a percentage of the padded width, so 50 fills half of it.
     */
    private static final float MAX_PROGRESS = 100f;
    /**
     * Read once when the class loads. When true, every content update also copies the text into
     * the content description.
     */
    private static boolean debugEnabled = Logger.debug();
    private Paint borderPaint;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Rect textBounds;

    private int radius;
    private int textSize;
    private int borderThickness;
    private boolean textBold = false;
    /**
     * Starts in plain-text mode and is changed only through setProgressAndText or setText.
     */
    private float progress = NO_PROGRESS;
    /**
     * Half of descent plus ascent, which is usually negative. Subtracting it from the vertical
     * center moves the baseline down so that the glyph box is centered.
     */
    private float textVerticalOffset;
    private String text = "";
    //测量得到的属性，和文本居中相关
    private float textX;
    /**
     * Computed in onSizeChanged, using the offset that is current at that moment.
     */
    private float textY;
    /**
     * The padded bounds inset by the border thickness. The background, the progress and the border
     * are all drawn on this rectangle.
     */
    private RectF contentRect;
    private int borderColor;

    //相关颜色
    private int originBackgroundColor;
    private int originTextColor;
    private int progressLeftColor;
    private int progressRightColor;
    private int textLeftColor;
    private int textRightColor;

    //设置的最小宽度，和水平Padding
    private int minWidth, horizontalPadding;

    public ProgressTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Shared by all constructors. Without attrs, every dimension, color and flag stays zero or
     * false, so colors are transparent until setStyle or the setters fill them in. The paints and
     * rectangles must exist before updatePaints runs, because it dereferences them.
     */
    private void readAttributes(AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 22584).isSupported) {
            return;
        }

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressTextView);
            borderThickness = a.getDimensionPixelSize(R.styleable.ProgressTextView_BorderThickness, 0);
            radius = a.getDimensionPixelSize(R.styleable.ProgressTextView_Radius, 0);
            textSize = a.getDimensionPixelSize(R.styleable.ProgressTextView_TextSize, 0);
            borderColor = a.getColor(R.styleable.ProgressTextView_BorderColor, 0);
            originBackgroundColor = a.getColor(R.styleable.ProgressTextView_OriginBackgroundColor, 0xffffffff);
            originTextColor = a.getColor(R.styleable.ProgressTextView_OriginTextColor, 0xff0000ff);
            progressLeftColor = a.getColor(R.styleable.ProgressTextView_ProgressLeftColor, 0xff0000ff);
            progressRightColor = a.getColor(R.styleable.ProgressTextView_ProgressRightColor, 0xffffffff);
            textLeftColor = a.getColor(R.styleable.ProgressTextView_TextLeftColor, 0xffffffff);
            textRightColor = a.getColor(R.styleable.ProgressTextView_TextRightColor, 0xff0000ff);
            textBold = a.getBoolean(R.styleable.ProgressTextView_TextBold, false);
            minWidth = a.getDimensionPixelSize(R.styleable.ProgressTextView_MinWidth, 0);
            horizontalPadding = a.getDimensionPixelSize(R.styleable.ProgressTextView_HorizontalPadding, 0);
            a.recycle();
        }

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        contentRect = new RectF();
        textBounds = new Rect();
        updatePaints();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 22587).isSupported) {
            return;
        }

        super.onSizeChanged(w, h, oldw, oldh);
        // The border stroke is centered on this rectangle's edge, so half of its thickness falls
        // inside the content area.
        contentRect.set(
                getPaddingLeft() + borderThickness,
                getPaddingTop() + borderThickness,
                w - getPaddingRight() - borderThickness,
                h - getPaddingBottom() - borderThickness);
        // Horizontal center of the padded area. With center text alignment, this is the middle of
        // the string.
        textX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        // Example: top padding 0, height 100, ascent -30, descent 8 gives an offset of -11, so the
        // baseline sits at 50 + 11 = 61.
        textY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f - textVerticalOffset;
    }

    /**
     * 设置了精确宽度的按设置的宽度进行测量，否则按最小宽度测量，无进度时取文本宽度与最小宽度中的较大值
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 22578).isSupported) {
            return;
        }

        // Height always follows the parent's spec and the suggested minimum; only width has custom
        // rules.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        } else {
            width = minWidth;
            // Text width counts only in plain-text mode, with a nonzero minWidth and the paint set
            // up. Example: text 80 px wide, horizontalPadding 12, border 1 and no padding give 80
            // + 24 + 2 = 106, which beats a minWidth of 90. resolveSize then caps the result under
            // an AT_MOST spec.
            if (progress == NO_PROGRESS && width != 0 && textPaint != null && textBounds != null) {
                if (!TextUtils.isEmpty(text)) {
                    textPaint.getTextBounds(text, 0, text.length(), textBounds);
                    width = resolveSize(Math.max(textBounds.width() + horizontalPadding * 2 + borderThickness * 2 + getPaddingLeft() + getPaddingRight(), minWidth), widthMeasureSpec);
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 22589).isSupported) {
            return;
        }

        // The border is stroked over the fill, and the text goes last so it stays on top.
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
        drawBorder(canvas);
        drawText(canvas);
    }

    /**
     * draw progress background
     */
    private void drawBackground(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 22585).isSupported) {
            return;
        }

        // Plain-text mode only. In progress mode, the progress track covers this area instead.
        if (progress < 0) {
            canvas.drawRoundRect(contentRect, radius, radius, backgroundPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 22590).isSupported) {
            return;
        }

        if (progress < 0) return;

        // First the whole rounded rectangle is filled in the right-hand color as the unfilled
        // track.
        progressPaint.setColor(progressRightColor);
        canvas.drawRoundRect(contentRect, radius, radius, progressPaint);

        progressPaint.setColor(progressLeftColor);
        // Example: width 200, padding 10 on each side and progress 25 give right = 10 + 0.25 * 180
        // = 55.
        float right = getPaddingLeft() + progress / MAX_PROGRESS * (getWidth() - getPaddingLeft() - getPaddingRight());
        canvas.save();
        // The same rounded rectangle is clipped rather than drawn shorter. This keeps the rounded
        // left corners while the right edge stays straight at the progress point.
        canvas.clipRect(
                getPaddingLeft() + borderThickness,
                getPaddingTop() + borderThickness,
                right,
                getHeight() - getPaddingBottom() - borderThickness);
        canvas.drawRoundRect(contentRect, radius, radius, progressPaint);
        canvas.restore();
    }

    /**
     * draw progress border
     */
    private void drawBorder(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 22586).isSupported) {
            return;
        }

        // A stroke width of zero would still draw a hairline, so the border is skipped entirely.
        if (borderThickness > 0) {
            canvas.drawRoundRect(contentRect, radius, radius, borderPaint);
        }
    }

    /**
     * draw progress text
     */
    private void drawText(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 22577).isSupported) {
            return;
        }

        // In progress mode, the whole string is drawn in the right-hand color and then redrawn in
        // the left-hand color, clipped to the same right value as drawProgress. The color change
        // therefore lines up with the fill edge.
        if (progress < 0) {
            textPaint.setColor(originTextColor);
            canvas.drawText(text, textX, textY, textPaint);
        } else {
            textPaint.setColor(textRightColor);
            canvas.drawText(text, textX, textY, textPaint);

            float right = getPaddingLeft() + progress / MAX_PROGRESS * (getWidth() - getPaddingLeft() - getPaddingRight());
            textPaint.setColor(textLeftColor);
            canvas.save();
            canvas.clipRect(0, 0, right, getHeight());
            canvas.drawText(text, textX, textY, textPaint);
            canvas.restore();
        }
    }

    /**
     * Copies the style fields into the paints. The progress and text paint colors are not set
     * here, because the draw methods choose them on each pass.
     */
    private void updatePaints() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22581).isSupported) {
            return;
        }

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderThickness);

        backgroundPaint.setColor(originBackgroundColor);

        //failures while setting the alignment are ignored
        try {
            textPaint.setTextAlign(Paint.Align.CENTER);
        } catch (Exception e) {

        }
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(textBold);

        textVerticalOffset = (textPaint.descent() + textPaint.ascent()) / 2;
    }

    /**
     * set progress and text
     *
     * @param progress range of [-1, 100],-1 is no progress
     * @param text text to show
     */
    public void setProgressAndText(float progress, String text) {
        if (PatchProxy.proxy(new Object[]{new Float(progress), text}, this, changeQuickRedirect, false, 22582).isSupported) {
            return;
        }

        // Unchanged calls are ignored. A null current text never matches, so the update always
        // runs then. A null argument is stored as empty text.
        if (this.progress == progress && this.text != null && this.text.equals(text)) {
            return;
        }

        this.progress = progress;
        this.text = text == null ? "" : text;

        // Layout is requested only in plain-text mode with a nonzero minWidth, the one case where
        // onMeasure depends on the text. Every other update only redraws.
        if (progress == NO_PROGRESS && minWidth != 0) {
            requestLayout();
        }
        invalidate();
        if (debugEnabled) {
            setContentDescription(this.text);
        }
    }

    public void setText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 22580).isSupported) {
            return;
        }

        // Switches back to plain-text mode, which clears any progress being shown.
        this.setProgressAndText(NO_PROGRESS, text);
    }

    public String getText() {
        return text;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Replaces every style field at once and applies them to the paints. It redraws but does not
     * request layout, so a new minWidth or horizontalPadding takes effect at the next measure
     * pass.
     */
    public void setStyle(int borderThickness, int borderColor, int radius, int textSize,
                         int originBackgroundColor, int originTextColor,
                         int progressLeftColor, int progressRightColor,
                         int textLeftColor, int textRightColor, boolean bold, int minWidth, int horizontalPadding) {
        if (PatchProxy.proxy(new Object[]{new Integer(borderThickness), new Integer(borderColor), new Integer(radius), new Integer(textSize), new Integer(originBackgroundColor), new Integer(originTextColor), new Integer(progressLeftColor), new Integer(progressRightColor), new Integer(textLeftColor), new Integer(textRightColor), new Byte(bold ? (byte) 1 : (byte) 0), new Integer(minWidth), new Integer(horizontalPadding)}, this, changeQuickRedirect, false, 22579).isSupported) {
            return;
        }

        this.borderThickness = borderThickness;
        this.borderColor = borderColor;
        this.radius = radius;
        this.textSize = textSize;
        this.originBackgroundColor = originBackgroundColor;
        this.originTextColor = originTextColor;
        this.progressLeftColor = progressLeftColor;
        this.progressRightColor = progressRightColor;
        this.textLeftColor = textLeftColor;
        this.textRightColor = textRightColor;
        this.textBold = bold;
        this.minWidth = minWidth;
        this.horizontalPadding = horizontalPadding;
        updatePaints();
        invalidate();
    }

    /**
     * Changes only the plain-text background and the filled progress color.
     */
    public void setColors(int originBackgroundColor, int progressLeftColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(originBackgroundColor), new Integer(progressLeftColor)}, this, changeQuickRedirect, false, 22583).isSupported) {
            return;
        }

        this.originBackgroundColor = originBackgroundColor;
        this.progressLeftColor = progressLeftColor;
        updatePaints();
        invalidate();
    }

    /**
     * Applies values stored by the fluent setters below, which neither update the paints nor
     * redraw.
     */
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22588).isSupported) {
            return;
        }

        updatePaints();
        invalidate();
    }

    /**
     * Each fluent setter stores one field and returns this for chaining. Call refresh() after
     * them.
     */
    public ProgressTextView setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
        return this;
    }

    public ProgressTextView setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public ProgressTextView setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public ProgressTextView setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public ProgressTextView setTextBold(boolean bold) {
        this.textBold = bold;
        return this;
    }

    public ProgressTextView setOriginBackgroundColor(int originBackgroundColor) {
        this.originBackgroundColor = originBackgroundColor;
        return this;
    }

    public ProgressTextView setOriginTextColor(int originTextColor) {
        this.originTextColor = originTextColor;
        return this;
    }

    public ProgressTextView setProgressLeftColor(int progressLeftColor) {
        this.progressLeftColor = progressLeftColor;
        return this;
    }

    public ProgressTextView setProgressRightColor(int progressRightColor) {
        this.progressRightColor = progressRightColor;
        return this;
    }

    public ProgressTextView setTextLeftColor(int textLeftColor) {
        this.textLeftColor = textLeftColor;
        return this;
    }

    public ProgressTextView setTextRightColor(int textRightColor) {
        this.textRightColor = textRightColor;
        return this;
    }

    public ProgressTextView setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public ProgressTextView setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }
}
