/*
 * Shows the double-like animation in a transparent PopupWindow over an anchor and closes it when
 * the animation finishes. The window and its content are built lazily on the first show and reused
 * afterwards. Repeat count, scale, click listeners and matchParent therefore take effect only if
 * they are set before that first show. Each show posts startAnimation, which plays the animation
 * and, on end, either dismisses at once or first runs a short scale-and-fade when scaleOutOnEnd is
 * set; cancellation always dismisses directly.
 */
package com.garnomex.commonbiz.doublelike;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.lib.base.App;

public class DoubleLikePopup implements DoubleLikeDisplay{

    /**
     * Playback speed, also read by DoubleLikeAnimView.
     */
    public static final float ANIM_SPEED = 1.5f;
    private PopupWindow popupWindow;
    private BcyLottieAnimationView animView;
    private View contentView;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener animClickListener;
    private Context context;

    private boolean matchParent;
    private int repeatCount = 0;

    private boolean scaleOutOnEnd = false;
    private float scale = 1.0f;


    public static DoubleLikePopup create() {
        return new DoubleLikePopup();
    }

    public DoubleLikePopup() {
        // Inflation uses this application context, not the anchor's.
        context = App.context();
    }

    @Override
    public void show(View anchor) {
        if (anchor.getContext() == null) {
            return;
        }
        initPopup();
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Posting runs the animation from the view's message queue after showAtLocation returns,
        // not inside this call.
        animView.post(() -> startAnimation());
    }

    @Override
    public void showAtOffset(View anchor, int centerX, int centerY, int width, int height) {
        initPopup();
        // y moves by half the gap between height and 250 dp: with height 600 px at density 2, 250
        // dp is 500 px, so y = centerY + 50; x stays centerX.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, centerX, centerY + (height - dpToPx(250, context)) / 2 );
        animView.post(() -> startAnimation());
    }


    @Override
    public void dismiss() {
        if (popupWindow != null) {
            // Exceptions from PopupWindow.dismiss are swallowed, so a dismiss triggered from
            // animation callbacks does not throw.
            try {
                popupWindow.dismiss();
            } catch (Exception ex) {
            }
        }
    }


    @Override
    public boolean isShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onAnchorChanged(View anchor, int left, int top, int right) {

    }

    @Override
    public void cancelAnimation() {
        // Cancelling a running animation fires the onAnimationCancel added in startAnimation,
        // which dismisses the popup.
        if (animView != null && animView.isAnimating()) {
            animView.cancelAnimation();
        }
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }


    private void initPopup() {
        // Only the first call builds the window; later calls reuse it and ignore setter changes
        // made since then.
        if (popupWindow != null) {
            return;
        }
        initContentView();

        // Width is always MATCH_PARENT; height fills only when matchParent was set, otherwise it
        // wraps the content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Style 0 gives the window no enter or exit animation of its own.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    private void initContentView() {
        if (animView != null) {
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.double_like_anim_layout, null);
        animView = contentView.findViewById(R.id.double_like_anim);
        animView.setVisibility(View.VISIBLE);
        animView.setSpeed(ANIM_SPEED);
        animView.setScale(scale);
        animView.setRepeatCount(repeatCount);
        if (animClickListener != null) {
            animView.setOnClickListener(animClickListener);
        }
        if (contentClickListener != null){
            contentView.setOnClickListener(contentClickListener);
        }
    }

    private void startAnimation() {
        if (animView == null || contentView == null) {
            return;
        }
        // A reused view may still be at scale 0 and alpha 0 from the previous animateOut, so it is
        // restored before it plays again.
        if (scaleOutOnEnd) {
            resetAnimState();
        }
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On a normal end the popup either shrinks and fades first or closes at once; the
                // listener then removes itself so it does not fire on a later play.
                if (scaleOutOnEnd) {
                    animateOut();
                } else {
                    dismiss();
                }
                animView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dismiss();
                animView.removeAnimatorListener(this);
            }
        });
        animView.playAnimation();
    }

    private void resetAnimState() {
        animView.setScaleX(1.0f);
        animView.setScaleY(1.0f);
        animView.setAlpha(1.0f);
    }

    private void animateOut() {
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
                dismiss();
                set.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismiss();
                set.removeListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Scale and alpha go from 1 to 0 together over 100 ms, then dismiss runs on end or cancel.
        set.setDuration(100);
        set.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        set.start();
    }


    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setAnimClickListener(View.OnClickListener animClickListener) {
        this.animClickListener = animClickListener;
    }

    public void setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
    }

    public void setScaleOutOnEnd(boolean scaleOutOnEnd) {
        this.scaleOutOnEnd = scaleOutOnEnd;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * dp转px
     */
    public static int dpToPx(int dpVal, Context context) {
        // If reading the density throws, scale stays 0 and the result is 0 px.
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception exception) {
        }
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpVal * scale + 0.5f);
    }


}
