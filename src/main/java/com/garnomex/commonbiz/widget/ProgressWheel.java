/*
 * Draws a faint full ring, a white quarter arc on top of it and a centred label, all inside the
 * padded bounds. Once startSpinning is called, each draw moves the arc's start angle forward and
 * asks for another frame, so the arc keeps turning for as long as the view is drawn. setText only
 * changes the label and redraws.
 */
package com.garnomex.commonbiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A spinning arc with a text in its middle (for example a percentage).
 */
public class ProgressWheel extends View {
    /**
     * The arc moves this many degrees on each drawn frame; at 60 frames a second, one full turn of
     * 360 degrees takes 45 frames, or 0.75 s.
     */
    private static final int SPIN_DEGREES_PER_FRAME = 8;
    private static final int ARC_DEGREES = 90;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String text = "";
    private boolean spinning;
    private int startAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, for example 9 px at density 3, for both the ring and
        // the arc.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(0x33FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void setText(String text) {
        // Null becomes an empty string, so drawText always gets a string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is drawn centred on its path, so insetting by the full stroke width keeps the
        // whole ring inside the padding.
        float inset = rimPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, startAngle, ARC_DEGREES, false, barPaint);
        // Lowering the centre by half of descent plus ascent (ascent is negative) centres the
        // label vertically, not just its baseline.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
        if (spinning) {
            // The modulo keeps the angle between 0 and 359.
            startAngle = (startAngle + SPIN_DEGREES_PER_FRAME) % 360;
            // Asks for a redraw on the next animation frame, which runs onDraw again and advances
            // the arc.
            postInvalidateOnAnimation();
        }
    }
}
