/*
 * Handles the response to a like or unlike request for one greeting. On success it flips the Ask's
 * liked flag and count and updates the row's views; on error it shows the error message as a
 * toast. A new like hides the static icon and plays a Lottie animation at 1.5x speed. A one-shot
 * listener keeps the adapter's likeInProgress flag set while the animation runs, and on end or
 * cancel restores the icon in its active state, writes the new count and removes itself. An unlike
 * updates the icon and count at once, with no animation.
 */
package com.garnomex.biz.user.greeting;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GreetAdapter$2 extends BCYDataCallback<Void> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * All five are captured by the adapter at request time; the three views are looked up inside
     * the tapped like layout.
     */
    final GreetAdapter val$adapter;
    final Ask val$ask;
    final ImageView val$likeImageView;
    final TextView val$likeCountView;
    final BcyLottieAnimationView val$lottieView;

    GreetAdapter$2(GreetAdapter adapter, Ask ask, BcyLottieAnimationView lottieView, ImageView imageView, TextView textView) {
        this.val$adapter = adapter;
        this.val$ask = ask;
        this.val$lottieView = lottieView;
        this.val$likeImageView = imageView;
        this.val$likeCountView = textView;
    }

    /**
     * The branch is chosen from the Ask's current liked flag, and the adapter sends a like request
     * only when that flag is false, so the two agree. Counts are kept as decimal strings and
     * parsed with Integer.parseInt, which throws NumberFormatException on a non-numeric value.
     */
    public void onLikeResult(Void result) {
        if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 14681).isSupported) {
            return;
        }
        if (!this.val$ask.isHave_ding()) {
            this.val$ask.setHave_ding(true);
            // For example, "5" becomes "6". The count text view is only refreshed when the
            // animation ends or is cancelled.
            this.val$ask.setDing_num(String.valueOf(Integer.parseInt(this.val$ask.getDing_num()) + 1));
            this.val$lottieView.setVisibility(View.VISIBLE);
            this.val$likeImageView.setVisibility(View.INVISIBLE);
            // The listener removes itself on both end and cancel, so listeners do not pile up
            // across repeated likes on the same view.
            this.val$lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                public static ChangeQuickRedirect patchRedirect;

                public void onAnimationStart(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 14679).isSupported) {
                        return;
                    }
                    // While this is true, handleLike ignores further like taps on this adapter.
                    val$adapter.likeInProgress = true;
                }

                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 14680).isSupported) {
                        return;
                    }
                    val$lottieView.setVisibility(View.GONE);
                    val$likeImageView.setVisibility(View.VISIBLE);
                    val$likeImageView.setImageResource(R.drawable.d_ic_glyphs_like_active);
                    val$likeCountView.setText(val$ask.getDing_num());
                    val$adapter.likeInProgress = false;
                    val$lottieView.removeAnimatorListener(this);
                }

                // This repeats the end handling so that a cancelled animation still clears
                // likeInProgress; otherwise every later like tap would be dropped.
                public void onAnimationCancel(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 14678).isSupported) {
                        return;
                    }
                    val$lottieView.setVisibility(View.GONE);
                    val$likeImageView.setVisibility(View.VISIBLE);
                    val$likeImageView.setImageResource(R.drawable.d_ic_glyphs_like_active);
                    val$likeCountView.setText(val$ask.getDing_num());
                    val$adapter.likeInProgress = false;
                    val$lottieView.removeAnimatorListener(this);
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            this.val$lottieView.setSpeed(1.5f);
            this.val$lottieView.playAnimation();
            return;
        }
        // In the unlike path, for example, "1" becomes "0". A zero count is then replaced by the
        // R.string.good label, matching how getView renders unliked rows.
        this.val$ask.setHave_ding(false);
        this.val$ask.setDing_num(String.valueOf(Integer.parseInt(this.val$ask.getDing_num()) - 1));
        this.val$likeImageView.setImageResource(R.drawable.d_ic_glyphs_like);
        this.val$likeCountView.setText(this.val$ask.getDing_num());
        if (this.val$ask.getDing_num().equals("0")) {
            this.val$likeCountView.setText(this.val$adapter.context.getString(R.string.good));
        }
    }

    /**
     * This is the success entry point; the Void result carries nothing and is only passed along.
     */
    public void onDataResult(Void t) {
        onLikeResult(t);
    }

    /**
     * Calls the superclass handler first, then toasts the message; the Ask and the views are left
     * unchanged on failure.
     */
    public void onDataError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 14682).isSupported) {
            return;
        }
        super.onDataError(error);
        MyToast.show(this.val$adapter.context, error.message);
    }
}
