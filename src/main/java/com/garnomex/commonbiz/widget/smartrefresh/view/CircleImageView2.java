/*
 * An ImageView whose background is an oval filled with the given colour. It passes the start and
 * end of any animation run on the view to a single listener, together with that animation.
 */
package com.garnomex.commonbiz.widget.smartrefresh.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The round disc the material refresh header draws its spinner on; it tells a listener when its animation starts
 * and ends.
 */
public class CircleImageView2 extends ImageView {
    private Animation.AnimationListener listener;

    public CircleImageView2(Context context, int color) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * View calls this when an animation set on this view begins; the listener receives that
     * animation, and nothing happens when no listener is set.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) listener.onAnimationStart(getAnimation());
    }

    /**
     * Runs after the view's own end handling in super, so the listener sees the view once the
     * animation has finished.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) listener.onAnimationEnd(getAnimation());
    }
}
