/*
 * Copies the source bitmap into the destination, optionally shaped by a drawable resource used as
 * a mask. Inside an offscreen layer the mask is stretched to the canvas and drawn first. The
 * source is then drawn over it with SRC_ATOP, so it appears only where the mask has pixels.
 */
package com.garnomex.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

import com.garnomex.lib.base.App;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class OverlayPostprocessor extends BasePostprocessor {

    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private int drawableResId;
    private Paint paint;

    public OverlayPostprocessor(int drawableResId) {
        this.drawableResId = drawableResId;

        paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        Canvas canvas = new Canvas(destBitmap);
        // The offscreen layer lets mask and source combine on their own before restoreToCount
        // merges the result onto destBitmap.
        int count = canvas.saveLayer(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), null,
                0);

        // With an id of 0 or below, no mask is drawn and the source is copied as it is.
        if (drawableResId > 0) {
            Drawable mask = App.context().getResources().getDrawable(drawableResId);
            mask.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mask.draw(canvas);

            // SRC_ATOP draws the source only over pixels the mask already covered and keeps the
            // mask's alpha. The id is fixed per instance, so every call takes the same branch.
            paint.setXfermode(xfermode);
        }

        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        canvas.restoreToCount(count);
    }
}
