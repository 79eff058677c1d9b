/*
 * Plays a two-phase slide and fade on a view: after a 250 ms delay it fades in while moving to
 * offsetTo, holds for one second, then fades out while moving a further distance toward negative
 * Y.
 */
package com.calvito.bcywebview.utils.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SlideFadeAnimator {

    public static ChangeQuickRedirect changeQuickRedirect;


    public static void animateSlideFade(View view, int offsetTo, int distance) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(offsetTo), new Integer(distance)}, null, changeQuickRedirect, true, 2098).isSupported) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet nextAnimatorSet = new AnimatorSet();
        ValueAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY", offsetTo);
        translateYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator alphaInAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f);
        alphaInAnimator.setInterpolator(new LinearInterpolator());
        // setDuration on the set gives both children 400 ms; alpha and translation start from the
        // view's current values, so phase one visibly fades in only if alpha was below 1.
        animatorSet.setDuration(400).play(alphaInAnimator).with(translateYAnimator);

        ValueAnimator alphaOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f);
        alphaOutAnimator.setInterpolator(new LinearInterpolator());
        ValueAnimator translateYNextAnimator = ObjectAnimator.ofFloat(view, "translationY", offsetTo - distance);
        translateYNextAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        nextAnimatorSet.setDuration(400L);
        // This delay is the hold between phases, because before() starts the second set only once
        // the first one ends.
        nextAnimatorSet.setStartDelay(1000L);
        nextAnimatorSet.play(alphaOutAnimator).with(translateYNextAnimator);

        AnimatorSet animatorSetTotal = new AnimatorSet();
        animatorSetTotal.setStartDelay(250);
        // Example: offsetTo 100 and distance 60 show the view at Y 100 about 650 ms after the
        // call, then it fades out while moving to 40, finishing about 2050 ms after the call.
        animatorSetTotal.play(animatorSet).before(nextAnimatorSet);
        animatorSetTotal.start();
    }

}
