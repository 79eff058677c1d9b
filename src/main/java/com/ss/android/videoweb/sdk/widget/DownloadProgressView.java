/*
 * Draws a download button whose text sits over a rounded progress bar. setStatus and
 * setProgressInt both write the shared progress fraction, 0 to 1, and then invalidate. onDraw
 * paints the track and the reached part only in DOWNLOADING, so IDLE and FINISH show just the
 * TextView's own drawing.
 */
package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.android.videoweb.sdk.util.ViewUtils;

/**
 * The landing page's download button: idle, a progress bar while downloading, finished. The bar's
 * reached part is drawn under the text.
 */
public class DownloadProgressView extends TextView {
    public enum Status {
        IDLE, DOWNLOADING, FINISH
    }

    protected final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int cornerRadius;
    protected Status currentStatus = Status.IDLE;
    protected float progress;
    protected int idleTextColor = Color.WHITE;
    protected int downloadingTextColor = Color.WHITE;
    protected int finishTextColor = Color.WHITE;
    private final RectF rect = new RectF();

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = (int) ViewUtils.dipToPixels(context, 4);
    }

    public void setStatus(Status status) {
        if (status != Status.DOWNLOADING) {
            // Leaving DOWNLOADING resets the bar: FINISH sets it full and IDLE sets it empty,
            // while entering DOWNLOADING keeps the last progress.
            progress = status == Status.FINISH ? 1f : 0f;
        }
        currentStatus = status;
        invalidate();
    }

    /**
     * Progress in percent, 0 to 100.
     */
    public void setProgressInt(int percent) {
        // Clamps before scaling, so 150 gives 1.0, -5 gives 0 and 42 gives 0.42; the status is
        // left as it is.
        progress = Math.max(0, Math.min(100, percent)) / 100f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentStatus == Status.DOWNLOADING) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, unreachedPaint);
            // The reached part is the width times progress, e.g. 126 px of 300 at 0.42, drawn over
            // the full-width track.
            rect.set(0, 0, getWidth() * progress, getHeight());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, reachedPaint);
        }
        // Called last so the text lands on top of the bar.
        super.onDraw(canvas);
    }
}
