/*
 * Shared, stateless interpolator instances for the viewer's animations: a linear one and a
 * decelerating default.
 */
package com.alvabex.touchtileimageview.interpolator;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/** The interpolators the viewer's animations take. */
public final class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();
    /**
     * With its default factor, DecelerateInterpolator moves fast at first and slows toward the
     * end.
     */
    public static final Interpolator DEFAULT = new DecelerateInterpolator();

    private Interpolators() {
    }
}
