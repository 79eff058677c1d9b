/*
 * Turns vertical drags past either end of the adapter's view into a translation: a drag away from
 * the edge moves it by the drag over the forward ratio, a drag back by the backward ratio, and on
 * release it animates to zero, with each state and offset sent to the listener.
 */
package me.everything.a.a.a;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import me.everything.a.a.a.a.c;

/**
 * Stand-in for the over-scroll decor library's vertical bounce effect (not served by any
 * registry): dragging past either end moves the view by the drag over the ratio, and letting go
 * slides it back.
 */
public class i implements b, View.OnTouchListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG_START_SIDE = 1;
    private static final int STATE_DRAG_END_SIDE = 2;
    private static final int STATE_BOUNCE_BACK = 3;

    private final c adapter;
    private final float touchDragRatioFwd;
    private final float touchDragRatioBck;
    private final float decelerateFactor;
    private e listener;
    private int state = STATE_IDLE;
    private float lastY;
    private float offset;

    /** With the library's default ratios: 3 forward, 1 back, deceleration -2. */
    public i(c adapter) {
        this(adapter, 3f, 1f, -2f);
    }

    public i(c adapter, float touchDragRatioFwd, float touchDragRatioBck, float decelerateFactor) {
        this.adapter = adapter;
        this.touchDragRatioFwd = touchDragRatioFwd;
        this.touchDragRatioBck = touchDragRatioBck;
        this.decelerateFactor = decelerateFactor;
        adapter.c().setOnTouchListener(this);
    }

    @Override
    public void a(e listener) {
        this.listener = listener;
    }

    @Override
    public void f() {
        adapter.c().setOnTouchListener(null);
        adapter.c().setTranslationY(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (state != STATE_DRAG_START_SIDE && state != STATE_DRAG_END_SIDE) {
                    if (dy > 0 && adapter.b()) {
                        offset = 0;
                        setState(STATE_DRAG_START_SIDE);
                    } else if (dy < 0 && adapter.a()) {
                        offset = 0;
                        setState(STATE_DRAG_END_SIDE);
                    } else {
                        return false;
                    }
                }
                boolean away = state == STATE_DRAG_START_SIDE ? dy > 0 : dy < 0;
                offset += dy / (away ? touchDragRatioFwd : touchDragRatioBck);
                if (state == STATE_DRAG_START_SIDE ? offset <= 0 : offset >= 0) {
                    move(0);
                    setState(STATE_IDLE);
                    return false;
                }
                move(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != STATE_DRAG_START_SIDE && state != STATE_DRAG_END_SIDE) {
                    return false;
                }
                bounceBack();
                return true;
            default:
                return false;
        }
    }

    /**
     * This stub fixes the bounce-back at 200 ms, unlike the library, which scales the duration
     * with the offset being returned.
     */
    private void bounceBack() {
        setState(STATE_BOUNCE_BACK);
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0f);
        animator.setInterpolator(new DecelerateInterpolator(Math.abs(decelerateFactor)));
        animator.setDuration(200);
        animator.addUpdateListener(animation -> move((Float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                setState(STATE_IDLE);
            }
        });
        animator.start();
    }

    private void move(float value) {
        offset = value;
        adapter.c().setTranslationY(value);
        if (listener != null) {
            listener.onOverScrollUpdate(this, state, value);
        }
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onOverScrollUpdate(this, newState, offset);
        }
    }
}
