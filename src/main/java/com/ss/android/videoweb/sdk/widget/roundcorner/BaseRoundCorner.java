/*
 * Holds the shared state for round-corner strategies: the view's bounds, a rounded-rectangle path
 * inset by the view's padding, and border settings. setRadius and setBorder post their changes to
 * the view's queue and invalidate it, setSize rebuilds the path when the size changes, and
 * drawStroke outlines the path. The remaining draw hooks are empty here; subclasses override them
 * and use path and radius to clip or mask content.
 */
package com.ss.android.videoweb.sdk.widget.roundcorner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

abstract class BaseRoundCorner implements RoundCornerStrategy {
    /**
     * SRC_OVER paints the border normally; the shared DST_OUT mode is left for subclasses that
     * mask content.
     */
    private static Xfermode srcOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    protected static Xfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    final View view;
    final RectF viewBounds;
    final RectF contentRect;
    final Paint paint;
    final Path path;
    /**
     * radius is the value applied by the posted task; requestedRadius changes immediately so
     * duplicate requests are dropped before that task runs.
     */
    float radius;
    private float requestedRadius;
    /**
     * Eight entries, an x and a y radius for each corner, all filled with the same value so every
     * corner is rounded alike.
     */
    private final float[] radii = new float[8];
    private float strokeWidth;
    private int strokeColor;

    public BaseRoundCorner(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        path = new Path();
        viewBounds = new RectF();
        contentRect = new RectF();
    }

    @Override
    public void setRadius(final float newRadius) {
        // Negative radii are clamped to 0. Repeating the most recently requested value, or passing
        // a negative value while that is 0, does nothing.
        if (requestedRadius == Math.max(newRadius, 0.0F)) {
            return;
        }
        requestedRadius = Math.max(newRadius, 0.0F);
        // Because the change is applied in a posted task, radius and the path change only when it
        // runs, not during this call.
        view.post(new Runnable() {
            @Override
            public void run() {
                radius = Math.max(newRadius, 0.0F);
                updatePath();
                view.invalidate();
            }
        });
    }

    @Override
    public void setBorder(final float width, final int color) {
        // Unlike setRadius, this compares against the applied stroke values, so two different
        // calls made before the first post runs are both queued and the later one wins.
        if (strokeWidth == Math.max(width, 0.0F) && strokeColor == color) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                strokeWidth = Math.max(width, 0.0F);
                strokeColor = color;
                view.invalidate();
            }
        });
    }

    @Override
    public void setSize(int w, int h, int oldw, int oldh) {
        // Compares integer-truncated sizes, so a repeated 300x200 does nothing and only a real
        // change rebuilds the path.
        if (w != (int) viewBounds.width() || h != (int) viewBounds.height()) {
            viewBounds.set(0, 0, w, h);
            updatePath();
        }
    }

    protected void updatePath() {
        // Example: a 300x200 view with 10 px padding on every side gives a content rect from
        // (10,10) to (290,190).
        contentRect.left = view.getPaddingLeft();
        contentRect.top = view.getPaddingTop();
        contentRect.right = viewBounds.width() - view.getPaddingRight();
        contentRect.bottom = viewBounds.height() - view.getPaddingBottom();
        path.reset();
        Arrays.fill(radii, radius);
        path.addRoundRect(contentRect, radii, Path.Direction.CW);
    }

    @Override
    public void drawStroke(Canvas canvas) {
        if (strokeWidth > 0.0F) {
            paint.setXfermode(srcOverXfermode);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas) {

    }

    @Override
    public void drawBackground(Canvas canvas) {

    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void drawForeground(Canvas canvas) {

    }

    @Override
    public void afterDraw(Canvas canvas) {

    }
}
