package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.widget.roundcorner.RoundCornerDelegate;

/**
 * The layout a video view builds on: the texture, its cover and spinner are laid out relative to
 * each other, and the whole may get round corners with a stroke (the small window).
 */
public class BaseVideoLayout extends RelativeLayout {
    private final RoundCornerDelegate cornerHelper;
    private int roundCorner;
    private int strokeWidth;

    public BaseVideoLayout(Context context) {
        this(context, null);
    }

    public BaseVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerHelper = new RoundCornerDelegate(this, attrs, defStyleAttr, 0);
    }

    public void setRoundCorner(int radius) {
        roundCorner = radius;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Applies the radius and stroke set on this layout to the given view's corners.
     */
    public void updateRoundCorner(View view) {
        cornerHelper.setRadius(roundCorner);
        cornerHelper.setBorder(strokeWidth, Color.WHITE);
        view.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerHelper.setSize(w, h, oldw, oldh);
    }

    @Override
    public void draw(Canvas canvas) {
        cornerHelper.beforeDraw(canvas);
        super.draw(canvas);
        cornerHelper.drawStroke(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        cornerHelper.drawForeground(canvas);
        super.dispatchDraw(canvas);
        cornerHelper.afterDraw(canvas);
    }
}
