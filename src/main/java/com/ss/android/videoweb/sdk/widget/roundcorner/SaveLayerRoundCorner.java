/*
 * Rounds corners on releases without outline clipping by drawing the view into an offscreen layer
 * and then masking that layer with the rounded path. beforeDraw saves a layer bounded by the
 * content rect, and drawStroke paints the border, applies the mask when the radius is positive and
 * restores the canvas, so both must be called once per frame in that order.
 */
package com.ss.android.videoweb.sdk.widget.roundcorner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

class SaveLayerRoundCorner extends BaseRoundCorner {
    private static Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public SaveLayerRoundCorner(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(view, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        saveLayer(canvas);
    }

    @Override
    public void drawStroke(Canvas canvas) {
        super.drawStroke(canvas);
        // With a zero radius no mask is drawn, but the layer is still restored below.
        if (radius > 0.0F) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.0F);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                // API 27及以下: 用DST_IN只保留圆角路径内的内容
                paint.setXfermode(dstInXfermode);
                canvas.drawPath(path, paint);
            } else {
                // 否则: 用DST_OUT抹掉圆角路径外的区域
                paint.setXfermode(dstOutXfermode);
                Path tmpPath = new Path();
                tmpPath.addRect(0, 0, (int) viewBounds.width(), (int) viewBounds.height(), Path.Direction.CW);
                tmpPath.op(path, Path.Op.DIFFERENCE);
                canvas.drawPath(tmpPath, paint);
            }
        }
        // Pops the layer saved in beforeDraw, compositing the masked content onto the view's
        // canvas.
        canvas.restore();
    }

    private void saveLayer(Canvas canvas) {
        // API 26 and later use the saveLayer overload without flags; older releases pass
        // ALL_SAVE_FLAG explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.saveLayer(contentRect, null);
        } else {
            canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        }
    }
}
