package me.everything.a.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import me.everything.a.a.a.a.c;

/**
 * Stand-in for the over-scroll decor library's horizontal bounce effect (not served by any registry), under the
 * renamed name the tree calls: dragging past either end moves the view sideways by the drag over the ratio, letting go
 * slides it back. a() attaches the effect (as the touch listener of the adapter's view); a(view, offset) moves the
 * view. State and offset go to the listener as with the vertical effect.
 */
public class a_2 implements b, View.OnTouchListener {
    private final c adapter;
    private e listener;
    private int state;
    private float lastX;
    private float offset;

    public a_2(c adapter) {
        this.adapter = adapter;
        // attached here directly: a() is overridden by subclasses that read their own fields, unset while this runs
        adapter.c().setOnTouchListener(this);
    }

    /** Attaches the effect to the adapter's view. */
    public void a() {
        adapter.c().setOnTouchListener(this);
    }

    /** Moves the view to the offset. */
    public void a(View view, float offset) {
        view.setTranslationX(offset);
    }

    @Override
    public void a(e listener) {
        this.listener = listener;
    }

    @Override
    public void f() {
        adapter.c().setOnTouchListener(null);
        a(adapter.c(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                if (state != 1 && state != 2) {
                    if (dx > 0 && adapter.b()) {
                        setState(1);
                    } else if (dx < 0 && adapter.a()) {
                        setState(2);
                    } else {
                        return false;
                    }
                    offset = 0;
                }
                boolean away = state == 1 ? dx > 0 : dx < 0;
                offset += dx / (away ? 3f : 1f);
                if (state == 1 ? offset <= 0 : offset >= 0) {
                    move(0);
                    setState(0);
                    return false;
                }
                move(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != 1 && state != 2) {
                    return false;
                }
                setState(3);
                ValueAnimator animator = ValueAnimator.ofFloat(offset, 0f);
                animator.setInterpolator(new DecelerateInterpolator(2f));
                animator.setDuration(200);
                animator.addUpdateListener(animation -> move((Float) animation.getAnimatedValue()));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setState(0);
                    }
                });
                animator.start();
                return true;
            default:
                return false;
        }
    }

    private void move(float value) {
        offset = value;
        a(adapter.c(), value);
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
