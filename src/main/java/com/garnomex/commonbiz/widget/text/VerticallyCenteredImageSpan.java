/*
 * Image span that centers its drawable on the middle of the text's glyph box instead of on the
 * baseline. Only drawing changes; the span's size and line metrics come from ImageSpan.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class VerticallyCenteredImageSpan extends ImageSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VerticallyCenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticallyCenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public VerticallyCenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        if (PatchProxy.proxy(new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint}, this, changeQuickRedirect, false, 22525).isSupported) {
            return;
        }

        Drawable drawable = getDrawable();
        // transY is the midpoint between the ascent and descent lines around baseline y, minus
        // half of the drawable bounds' bottom. Example: y 100, ascent -40 and descent 10 give (110
        // + 60) / 2 = 85. A drawable with bottom 30 then gives 70, so it spans 70 to 100. Integer
        // division can drop half a pixel.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //图片中心与文字中心对齐
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;

        // Translating the canvas leaves the drawable's bounds untouched, and save/restore keeps
        // the shift from reaching later drawing.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
