/*
 * Chooses a round-corner strategy per view, using outline clipping on Lollipop and later and the
 * save-layer mask on older releases, then forwards every RoundCornerStrategy call unchanged.
 * Callers must pair beforeDraw with a later drawStroke, because the save-layer strategy opens a
 * layer in the first and restores it in the second.
 */
package com.ss.android.videoweb.sdk.widget.roundcorner;

import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class RoundCornerDelegate implements RoundCornerStrategy {
    /**
     * Fixed in the constructor; the API check runs once per instance.
     */
    private RoundCornerStrategy delegate;

    public RoundCornerDelegate(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate = new OutlineRoundCorner(view, attrs, defStyleAttr, defStyleRes);
        } else {
            delegate = new SaveLayerRoundCorner(view, attrs, defStyleAttr, defStyleRes);
        }
    }

    @Override
    public void setRadius(float radius) {
        delegate.setRadius(radius);
    }

    @Override
    public void setBorder(float width, int color) {
        delegate.setBorder(width, color);
    }

    @Override
    public void setSize(int w, int h, int oldw, int oldh) {
        delegate.setSize(w, h, oldw, oldh);
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        delegate.beforeDraw(canvas);
    }

    @Override
    public void drawStroke(Canvas canvas) {
        delegate.drawStroke(canvas);
    }

    @Override
    public void drawBackground(Canvas canvas) {
        delegate.drawBackground(canvas);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        delegate.drawOverlay(canvas);
    }

    @Override
    public void drawForeground(Canvas canvas) {
        delegate.drawForeground(canvas);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        delegate.afterDraw(canvas);
    }
}
