package com.ss.android.videoweb.sdk.widget.roundcorner;

import android.graphics.Canvas;

/**
 * One way of clipping a view to rounded corners, called by the view around each drawing step.
 */
public interface RoundCornerStrategy extends BorderRadiusView {
    void setSize(int w, int h, int oldw, int oldh);

    void beforeDraw(Canvas canvas);

    void drawStroke(Canvas canvas);

    void drawBackground(Canvas canvas);

    void drawOverlay(Canvas canvas);

    void drawForeground(Canvas canvas);

    void afterDraw(Canvas canvas);
}
