/*
 * Shows a one-shot "double like" animation as a view placed into a caller's container, then
 * removes it. createView inflates the layout, sizes it as a square and sets up the animation, and
 * the caller adds the returned view to its parent. dismiss() plays the animation once, and when it
 * ends or is cancelled a short scale-and-fade shrinks it to nothing. The view then hides itself
 * and detaches from its parent. contentView and animView are set only by createView, so dismiss
 * does nothing before it has run.
 */
package com.garnomex.commonbiz.doublelike;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;

public class DoubleLikeAnimView {

    private View contentView;
    private BcyLottieAnimationView animView;

    public static DoubleLikeAnimView create() {
        return new DoubleLikeAnimView();
    }

    public View createView(Context context, ViewGroup parent) {
        // The square's side is half the real screen width, e.g. a 1080 px wide screen gives a 540
        // by 540 view.
        int size = UIUtils.getRealScreenWidth(App.context()) / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);

        // Inflated with attachToRoot false, so adding the view to parent is left to the caller.
        contentView = LayoutInflater.from(context).inflate(R.layout.double_like_anim_layout, parent, false);
        animView = contentView.findViewById(R.id.double_like_anim);
        animView.setVisibility(View.VISIBLE);
        animView.setSpeed(DoubleLikePopup.ANIM_SPEED);
        animView.setScale(1.0f);
        // A repeat count of 0 plays the animation once, so its end event fires and starts the
        // dismissal.
        animView.setRepeatCount(0);

        contentView.setLayoutParams(params);
        return contentView;
    }

    public void dismiss() {
        if (contentView == null) {
            return;
        }
        // Dismissal begins by playing the animation; the view leaves only after both the animation
        // and the fade have finished.
        playAnimation();
    }

    private void playAnimation(){
        if (animView == null || contentView == null) {
            return;
        }
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playDismissAnimation();
                // The listener removes itself after firing, so it does not fire again on a later
                // play.
                animView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                playDismissAnimation();
                animView.removeAnimatorListener(this);
            }
        });
        animView.playAnimation();
    }

    private void playDismissAnimation() {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, 0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animView, "alpha", 1.0f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeFromParent();
                set.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeFromParent();
                set.removeListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.setDuration(100);
        set.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        set.start();
    }

    private void removeFromParent() {
        if (contentView != null) {
            // The view is hidden first, then removed only if its parent is a ViewGroup; a view
            // with no parent just stays GONE.
            contentView.setVisibility(View.GONE);
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
    }
}
