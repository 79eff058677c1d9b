/*
 * Draws one drawable through a single Matrix that gestures and animations rewrite in place.
 * placeAtFit asks the MatrixStrategy for the fit matrix when the size, drawable, strategy or
 * rotation changes. During a touch, the scale detector and scrollBy edit the matrix directly, and
 * settle then animates it back to fit or inside the edges. runAnimation interpolates the nine
 * matrix values and the background alpha, and touches are swallowed while an animator is live.
 * Alpha reaches the host only through setAlphaFraction.
 */
package com.alvabex.touchtileimageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alvabex.touchtileimageview.transform.AnimationConfig;
import com.alvabex.touchtileimageview.transform.MatrixStrategy;
import com.alvabex.touchtileimageview.transform.SimpleMatrixStrategy;
import com.alvabex.touchtileimageview.utils.ScaleCalculator;

import java.io.InputStream;

/**
 * A zoomable image view: the drawable is placed by the configured matrix strategy (fit at first), pinched or
 * double-tapped to zoom, dragged when zoomed, and pulled down at fit size to dismiss, telling the callback the
 * background alpha as it goes. The enter and exit animations move the image between a rect on the screen that
 * opened it and its place here. A full image (setImageFile) replaces the first drawable once decoded.
 */
public class AnimatedTileImageView extends View {
    /**
     * Cap on each decoded bitmap side; setImageFile doubles the sample size until both sides fit.
     */
    private static final int MAX_BITMAP_SIDE = 4096;

    private Drawable drawable;
    /**
     * Supplies the fit and best matrices; setConfiguration replaces it and re-places the image.
     */
    private MatrixStrategy strategy = new SimpleMatrixStrategy();
    /**
     * The live drawable-to-view transform that onDraw concats; it is mutated in place, so
     * animations copy it before starting.
     */
    private final Matrix matrix = new Matrix();
    private final RectF viewRect = new RectF();
    /**
     * The drawable's bounds in its own pixels, set by placeAtFit; setImageFile compares its width
     * across images.
     */
    private final RectF contentRect = new RectF();
    private ImageRotateDegrees rotateDegrees = ImageRotateDegrees.ROTATE_NORMAL;
    private TouchCallback callback;
    private PullDownToDismissStyle pullDownToDismissStyle = PullDownToDismissStyle.None;
    private float imageAspectRatio;
    /**
     * Maximum zoom as a multiple of the fit scale, read by onScale.
     */
    private float suggestMaxScaleValue = 4F;
    private boolean multiThreadDecodeEnabled;
    private boolean bounceEdgeEffect;
    private boolean bounceFlingEffect;
    private boolean bounceScaleEffect;
    private boolean scaleToDismissEnabled;
    /**
     * Last background alpha sent to the callback, from 1 (opaque) to 0; exit and settle animations
     * start from it.
     */
    private float alpha = 1F;
    /**
     * Pixels the fit-size image has been pulled down; while above zero, scrollBy keeps pulling and
     * settle decides dismissal.
     */
    private float pullDistance;
    /**
     * Non-null while an animation runs: onTouchEvent ignores gestures then, and runAnimation
     * cancels it before starting another.
     */
    private ValueAnimator animator;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public AnimatedTileImageView(Context context) {
        this(context, null);
    }

    public AnimatedTileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callback != null) {
                    callback.onLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (drawable != null) {
                    // Animates over 250 ms toward the strategy's best matrix for the current one,
                    // leaving alpha unchanged.
                    animateMatrix(strategy.getBestMatrix(matrix, rotateDegrees), 250, null);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the movement since the last scroll event, positive when the finger
                // moves left or up.
                return scrollBy(dx, dy);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so the scale stays within fit..max. E.g. fit 0.5 with max
                // value 4 gives max 2; at scale 1.6, a factor of 1.5 is cut to 1.25. The lower
                // bound is fit/scale, or a flat 0.5 per event with bounceScaleEffect, which lets
                // the image shrink below fit for settle to restore.
                float max = fitScale() * suggestMaxScaleValue;
                float scale = ScaleCalculator.getScale(matrix);
                float factor = Math.max(Math.min(detector.getScaleFactor(), max / scale), bounceScaleEffect ? 0.5F : fitScale() / scale);
                // Scaling about the pinch focus keeps the point under the fingers still.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setMultiThreadDecodeEnabled(boolean enabled) {
        multiThreadDecodeEnabled = enabled;
    }

    public void setBounceEdgeEffect(boolean enabled) {
        bounceEdgeEffect = enabled;
    }

    public void setBounceFlingEffect(boolean enabled) {
        bounceFlingEffect = enabled;
    }

    public void setBounceScaleEffect(boolean enabled) {
        bounceScaleEffect = enabled;
    }

    public void setScaleToDismissEnabled(boolean enabled) {
        scaleToDismissEnabled = enabled;
    }

    public void setPullDownToDismissStyle(PullDownToDismissStyle style) {
        // Null is treated as None, which turns pulling off.
        pullDownToDismissStyle = style == null ? PullDownToDismissStyle.None : style;
    }

    public void setSuggestMaxScaleValue(float value) {
        suggestMaxScaleValue = value;
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    public void setConfiguration(MatrixStrategy strategy) {
        this.strategy = strategy;
        placeAtFit();
    }

    public void setImageAspectRatio(float ratio) {
        imageAspectRatio = ratio;
    }

    public float getImageAspectRatio() {
        return imageAspectRatio;
    }

    public void setImageRotateDegrees(ImageRotateDegrees degrees) {
        rotateDegrees = degrees;
        placeAtFit();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** Shows the drawable at fit size; the view draws and animates it. */
    public void setDrawable(Drawable drawable) {
        if (this.drawable != null) {
            // Detaching the old drawable's callback stops it from invalidating this view.
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            // A minimum of 1x1 keeps the bounds non-empty; a drawable with no intrinsic size (-1)
            // gets 1x1.
            drawable.setBounds(0, 0, Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1));
        }
        placeAtFit();
    }

    /** Decodes the full image (at most 4096 px a side) and shows it in place of the first drawable. */
    public void setImageFile(ImageSource source) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = source.openStream()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // E.g. a 10000x6000 image gives sample 4 (2500x1500); if the bounds pass failed,
            // outWidth is -1 and the sample stays 1.
            while (options.outWidth / sample > MAX_BITMAP_SIDE || options.outHeight / sample > MAX_BITMAP_SIDE) {
                sample *= 2;
            }
            // A fresh Options clears inJustDecodeBounds so this pass decodes pixels; the stream is
            // reopened because the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = source.openStream()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception ignored) {
            // the first drawable stays
        } finally {
            // Released whether the decode worked or failed.
            source.close();
        }
        if (bitmap != null) {
            // Taken before setDrawable, which resets the matrix to fit.
            Matrix kept = new Matrix(matrix);
            float oldWidth = contentRect.width();
            setDrawable(new BitmapDrawable(getResources(), bitmap));
            // Skipped while animating, so an enter or exit animation is not overridden; an old
            // width of 0 means no earlier image was placed.
            if (oldWidth > 0 && animator == null) {
                // the same place on screen, in the new image's pixels
                float ratio = oldWidth / contentRect.width();
                // E.g. a 500 px preview replaced by a 2000 px image gives a ratio of 0.25, so the
                // new pixels cover the same screen area as before.
                kept.preScale(ratio, ratio);
                matrix.set(kept);
                invalidate();
            }
        }
    }

    /** Puts the image back at fit size, opaque. */
    public void resetState() {
        // Cancelling first keeps a running animator from overwriting the reset matrix.
        cancelAnimation();
        pullDistance = 0;
        placeAtFit();
        setAlphaFraction(1F);
    }

    /**
     * Moves the image from startRect (null: from its place here) into its fit place while the background alpha
     * goes from startAlpha to 1; endRect, the thumbnail flag, corner radii and rotation describe the thumbnail.
     */
    public void animateIn(Rect startRect, int[] cornerRadii, Rect endRect, boolean hasThumbnail, int rotation,
                          float startAlpha, TimeInterpolator interpolator, AnimationConfig config) {
        // Computed first, so the target is the fit matrix and the view is at fit even when
        // startRect is null.
        placeAtFit();
        Matrix target = new Matrix(matrix);
        if (startRect == null || drawable == null) {
            setAlphaFraction(1F);
            return;
        }
        // Jumps to the start rect and alpha first, so the first frame is not drawn at fit size.
        matrix.set(rectMatrix(startRect));
        setAlphaFraction(startAlpha);
        runAnimation(new Matrix(matrix), target, startAlpha, 1F, duration(config), interpolator, null);
    }

    /** Shrinks the image into endRect (null: fades it where it is) and then runs endAction. */
    public void animateOut(Rect endRect, Runnable endAction) {
        // With no endRect the matrix is held and only alpha fades, from its current value to 0
        // over 200 ms.
        Matrix target = endRect == null || drawable == null ? new Matrix(matrix) : rectMatrix(endRect);
        runAnimation(new Matrix(matrix), target, alpha, 0F, 200, null, endAction);
    }

    /** Moves the image back to startRect (the thumbnail it came from) and then runs endAction. */
    public void animateOutTo(Rect startRect, int[] cornerRadii, Rect endRect, boolean hasThumbnail, int rotation,
                             float endAlpha, TimeInterpolator interpolator, AnimationConfig config, Runnable endAction) {
        // Without startRect or a drawable the matrix is held, so only alpha moves to endAlpha.
        Matrix target = startRect == null || drawable == null ? new Matrix(matrix) : rectMatrix(startRect);
        runAnimation(new Matrix(matrix), target, alpha, endAlpha, duration(config), interpolator, endAction);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit matrix, so zoom and pan are reset.
        placeAtFit();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the drawable's invalidateSelf redraw this view, since it is not a background.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        // Save and restore keep the image matrix from affecting anything drawn after it.
        int save = canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (drawable == null) {
            return false;
        }
        RectF shown = shownRect();
        // The half-pixel tolerance ignores rounding. A parent such as a pager can ask this whether
        // the image can still pan before it takes a horizontal drag.
        return direction < 0 ? shown.left < -0.5F : shown.right > getWidth() + 0.5F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animator != null) {
            return true;
        }
        // The scale detector runs first, so isInProgress is current when onScroll reaches
        // scrollBy.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // UP or CANCEL ends the gesture; settle then snaps back or dismisses.
            settle();
        }
        return true;
    }

    private boolean scrollBy(float dx, float dy) {
        // Panning pauses during a pinch so the two transforms don't fight.
        if (drawable == null || scaleDetector.isInProgress()) {
            return false;
        }
        // The 1% tolerance counts a float-rounded fit scale as at fit.
        boolean atFit = ScaleCalculator.getScale(matrix) <= fitScale() * 1.01F;
        // A pull starts only at fit size, with a style set, on a mainly downward move (dy < 0).
        // Once started, it continues in any direction until pullDistance returns to 0.
        if (atFit && pullDownToDismissStyle != PullDownToDismissStyle.None && (pullDistance > 0 || dy < 0 && Math.abs(dy) > Math.abs(dx))) {
            // Moving up reduces the pull, clamped at 0.
            pullDistance = Math.max(0, pullDistance - dy);
            // Rebuilt from the fit matrix each time rather than accumulated.
            Matrix pulled = new Matrix(fitMatrix());
            if (pullDownToDismissStyle == PullDownToDismissStyle.TransitionAndScale) {
                // E.g. on a 2000 px view a 400 px pull gives 0.8; pulls of 1000 px or more stay at
                // 0.5.
                float scale = 1F - Math.min(pullDistance / Math.max(getHeight(), 1), 0.5F);
                pulled.postScale(scale, scale, getWidth() / 2F, getHeight() / 2F);
            }
            pulled.postTranslate(0, pullDistance);
            matrix.set(pulled);
            // Alpha reaches 0 at half the view height: on a 2000 px view, a 400 px pull gives 0.6.
            setAlphaFraction(1F - Math.min(pullDistance / Math.max(getHeight() / 2F, 1), 1F));
            invalidate();
            return true;
        }
        // Otherwise a plain pan; edges are corrected only in settle.
        matrix.postTranslate(-dx, -dy);
        invalidate();
        return true;
    }

    /** After a touch: a long enough pull dismisses; anything else goes back inside the view's edges. */
    private void settle() {
        if (pullDistance > 0) {
            // Needs a pull beyond a sixth of the height (over 333 px on 2000 px) and onDismiss
            // returning true; otherwise the image returns to fit, opaque, over 200 ms.
            boolean dismissed = pullDistance > getHeight() / 6F && callback != null && callback.onDismiss();
            if (!dismissed) {
                pullDistance = 0;
                runAnimation(new Matrix(matrix), fitMatrix(), alpha, 1F, 200, null, null);
            }
            return;
        }
        if (drawable == null) {
            return;
        }
        Matrix target = new Matrix(matrix);
        // Below fit (possible with bounceScaleEffect) it goes back to the fit matrix; otherwise it
        // only shifts by edgeShift on each axis.
        if (ScaleCalculator.getScale(target) < fitScale()) {
            target = fitMatrix();
        } else {
            RectF shown = new RectF(contentRect);
            target.mapRect(shown);
            target.postTranslate(edgeShift(shown.left, shown.right, getWidth()), edgeShift(shown.top, shown.bottom, getHeight()));
        }
        // Skipping a no-op animation matters because any running animator makes onTouchEvent
        // ignore the next touches.
        if (!target.equals(matrix)) {
            animateMatrix(target, 200, null);
        }
    }

    /**
     * Content no wider than the view is centred; wider content is moved so no gap shows. E.g. view
     * 1000 with content 100..700 gives (1000-700-100)/2 = 100, ending at 200..800; content
     * 50..1250 gives -50.
     */
    private static float edgeShift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - end - start) / 2F;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void placeAtFit() {
        viewRect.set(0, 0, getWidth(), getHeight());
        // Without a drawable or before layout there is nothing to fit, so the matrix is left as
        // is.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        contentRect.set(drawable.getBounds());
        // The strategy gets the view and content rects first, then its fit matrix is passed back
        // through updateMatrix and copied into the live matrix.
        strategy.initRects(viewRect, contentRect);
        strategy.updateMatrix(fitMatrix());
        matrix.set(fitMatrix());
        invalidate();
    }

    private Matrix fitMatrix() {
        return strategy.getFitMatrix(rotateDegrees);
    }

    private float fitScale() {
        return drawable == null || getWidth() == 0 ? 1F : ScaleCalculator.getScale(fitMatrix());
    }

    private RectF shownRect() {
        RectF shown = new RectF(contentRect);
        matrix.mapRect(shown);
        return shown;
    }

    /** The matrix that puts the whole image into rect, covering it (as a centre-cropped thumbnail). */
    private Matrix rectMatrix(Rect rect) {
        int[] location = new int[2];
        // rect is in screen coordinates; subtracting this view's screen position moves it into
        // view coordinates.
        getLocationOnScreen(location);
        RectF target = new RectF(rect);
        target.offset(-location[0], -location[1]);
        // The larger ratio covers the rect: a 1000x500 image into 200x200 scales by max(0.2, 0.4)
        // = 0.4, giving 400x200 centred on it.
        float scale = Math.max(target.width() / contentRect.width(), target.height() / contentRect.height());
        Matrix m = new Matrix();
        m.setTranslate(-contentRect.centerX(), -contentRect.centerY());
        m.postScale(scale, scale);
        m.postTranslate(target.centerX(), target.centerY());
        return m;
    }

    private static long duration(AnimationConfig config) {
        // Defaults to 250 ms when there is no config or its duration is not positive.
        return config == null || config.getScaleDuration() <= 0 ? 250 : config.getScaleDuration();
    }

    private void animateMatrix(Matrix target, long duration, Runnable endAction) {
        // Equal alpha ends make the update listener leave alpha alone.
        runAnimation(new Matrix(matrix), target, alpha, alpha, duration, null, endAction);
    }

    private void runAnimation(Matrix from, Matrix to, float fromAlpha, float toAlpha, long duration,
                              TimeInterpolator interpolator, Runnable endAction) {
        cancelAnimation();
        // Each of the nine entries moves linearly from start to end, and onAnimationEnd snaps to
        // the exact target.
        float[] start = new float[9];
        float[] end = new float[9];
        float[] now = new float[9];
        from.getValues(start);
        to.getValues(end);
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                now[i] = start[i] + (end[i] - start[i]) * f;
            }
            matrix.setValues(now);
            // Alpha is reported only when it changes, so pure matrix animations do not call the
            // host.
            if (fromAlpha != toAlpha) {
                setAlphaFraction(fromAlpha + (toAlpha - fromAlpha) * f);
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel too; this flag skips the
            // final snap and endAction for a cancelled run.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared either way, so touches are accepted again.
                animator = null;
                if (!cancelled) {
                    matrix.set(to);
                    if (fromAlpha != toAlpha) {
                        setAlphaFraction(toAlpha);
                    }
                    invalidate();
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setAlphaFraction(float value) {
        // Stored even without a callback, so later animations start from it.
        alpha = value;
        if (callback != null) {
            callback.onAlphaChanged(value);
        }
    }
}
