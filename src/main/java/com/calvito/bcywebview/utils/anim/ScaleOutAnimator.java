/*
 * Shrinks a view from its current scale to zero on both axes in 200 ms, running the X and Y scale
 * animations together through one AnimatorSet.
 */
package com.calvito.bcywebview.utils.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ScaleOutAnimator {

    public static ChangeQuickRedirect changeQuickRedirect;


    public static void shrinkView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 2097).isSupported) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f).setDuration(200);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f).setDuration(200);
        animatorSet.play(scaleX).with(scaleY);
        // Nothing resets the scale afterwards, so the view stays at scale 0 until other code
        // changes it.
        animatorSet.start();
    }


}
