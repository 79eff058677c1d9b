/*
 * Paints a block in the background color over its area inside the padding, with a fading gradient
 * strip along the top edge. Attributes from the Space styleable are read before the paints are
 * built. onMeasure stores the padded content size, and onDraw fills that size and then overlays
 * the strip.
 */
package com.calvito.bcywebview.base.view.space;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calvito.bcywebview.R;

public class Space extends View {

    /**
     * fillPaint covers the whole content area, and gradientPaint covers only the top strip of
     * gradientHeight pixels.
     */
    private Paint fillPaint;
    private Paint gradientPaint;

    private int backgroundColor;
    private int lineColor;
    /**
     * Content size without padding, set in onMeasure and read in onDraw.
     */
    private int measuredHeight;
    private int measuredWidth;
    private int gradientHeight;

    /**
     * No attributes are read here, so backgroundColor and gradientHeight stay 0: the fill is
     * transparent and the strip has zero height.
     */
    public Space(Context context) {
        super(context);
        initPaints();
    }

    public Space(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initPaints, because fillPaint takes backgroundColor when it is created.
        readAttributes(context, attrs);
        initPaints();
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    @TargetApi(21)
    public Space(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is shifted to the padding offset, so both rectangles cover the area inside the
        // padding.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(0, 0, measuredWidth, measuredHeight, fillPaint);

        // Drawn after the fill so the strip sits on top of it.
        canvas.drawRect(0, 0, measuredWidth, gradientHeight , gradientPaint);
        canvas.restore();

    }

    private void initPaints() {

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);


        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        // The gradient spans y 0 to 4 px, from gray_10 to transparent. MIRROR reflects it past
        // that point, so in a taller strip y 6 matches y 2 and the fade repeats in and out.
        LinearGradient gradient = new LinearGradient(0, 0, 0, 4, getResources().getColor(R.color.gray_10), getResources().getColor(R.color.transparent), Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec size, not the result from super; a 400 px spec with 8 px padding on each
        // side gives 384.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Space);
        // getDimension returns pixels as a float and the cast truncates them; 4 px is used when
        // the attribute is absent.
        gradientHeight = (int) array.getDimension(0, 4);
        backgroundColor = array.getColor(2, getResources().getColor(R.color.background));
        lineColor = array.getColor(1, getResources().getColor(R.color.block_line));
        array.recycle();
    }


}
