/*
 * Draws a text watermark into the bottom-right corner of each processed bitmap, changing that
 * bitmap in place.
 */
package com.garnomex.imageloader.fresco;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garnomex.lib.base.App;
import com.bytedance.android.standard.tools.display.DisplayUtils;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class WatermarkPostprocessor extends BasePostprocessor {
    private int textColor;
    private float textSizePx;
    private String text;
    private Paint paint;

    public WatermarkPostprocessor(String text, int textColor, float textSizeDip) {
        this.textColor = textColor;
        // Converted to pixels once, using the display density at construction time.
        this.textSizePx = DisplayUtils.dipToPx(App.context(), textSizeDip);
        this.text = text;
        this.paint = new Paint();

    }

    @Override
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSizePx);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // drawText takes y as the baseline. Example: a 1080x720 bitmap with 200x40 text bounds
        // draws at x 880 and baseline 680, so the text is right-aligned with about its own height
        // of space below.
        canvas.drawText(text, width - rect.width(), height - rect.height(), paint);
    }
}
