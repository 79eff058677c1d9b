/*
 * Draws an image span vertically centered on its text line: getSize reshapes the line's font
 * metrics around the drawable's height, and draw moves the drawable so its middle meets the middle
 * of the paint's ascent and descent.
 */
package com.bytedance.awemeopen.apps.framework.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(final Context context, final int res){
        super(context, res);
    }

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The reserved height equals the drawable's height, raised by a quarter of the font
            // height; e.g. drawable 40, font 20 gives ascent -25 and descent 15.
            int centerY = drHeight / 2 - fontHeight / 4;
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.descent =  centerY;
            fm.bottom = centerY;
            fm.top = fm.ascent;
        }
        // The right edge equals the width only when the bounds start at left 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline plus the mean of descent and ascent is the text's visual middle; subtracting
        // half the bounds' bottom centers the drawable on it.
        int transY = (y + y + fm.descent + fm.ascent)/ 2 - drawable.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
