/*
 * Shows a small popup over a danmaku that offers a like action and a report action, each with
 * Lottie animations. showAt builds the content view and PopupWindow on first use, picks an above
 * or below animation based on the liked flag, and posts the entry animation. Touches on the
 * animation view are split into thirds. The left third calls the like listener and, on success,
 * swaps to a success animation whose end or cancel dismisses the popup. The right third calls the
 * report listener. Any dismissal, whether by code or by a touch outside, reaches the dismiss
 * listener.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.video.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DanmakuLikePopup implements View.OnTouchListener, OperationPanel, ReportPanel {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private View contentView;
    private BcyLottieAnimationView likeView;
    private BcyLottieAnimationView likeSuccessView;
    private PopupWindow popupWindow;
    private LikeListener likeListener;
    private DismissGuard actionListener;
    private ReportListener reportListener;
    private DismissListener dismissListener;
    /**
     * Set at construction and read only in showAt to choose between the "liked" and "like"
     * animations. A successful like does not change it.
     */
    private boolean liked;

    public DanmakuLikePopup(Context context, boolean liked) {
        this.context = context;
        this.liked = liked;
    }

    @Override
    public void show() {

    }

    /**
     * ensurePopup runs first, so likeView and popupWindow are non-null below. When showBelow is
     * true the popup origin is exactly (x, y). Otherwise y is reduced by 48dp, converted through
     * UIUtils.dip2px, so the popup sits above the point.
     */
    @Override
    public void showAt(boolean showBelow, int x, int y) {
        if (PatchProxy.proxy(new Object[]{new Byte(showBelow ? (byte) 1 : (byte) 0), new Integer(x), new Integer(y)}, this, quickRedirect, false, 21105).isSupported) {
            return;
        }

        ensurePopup();

        if (showBelow) {
            likeView.setAnimation(liked ? R.raw.danmaku_liked_show_below : R.raw.danmaku_like_show_below);
            popupWindow.showAtLocation(likeView, Gravity.NO_GRAVITY, x, y);
        } else {
            likeView.setAnimation(liked ? R.raw.danmaku_liked_show_above : R.raw.danmaku_like_show_above);
            popupWindow.showAtLocation(likeView, Gravity.NO_GRAVITY, x, y - UIUtils.dip2px(48, context));
        }

        // Queued on the view's message loop, so playback begins after this show call has returned
        // rather than inside it.
        likeView.post(() -> DanmakuLikePopup.this.playLikeAnimation());

    }

    /**
     * Does nothing when showAt has never run, because popupWindow is still null then.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21101).isSupported) {
            return;
        }

        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Throwable e) {
            // 忽略关闭时的异常
        }
    }

    /**
     * True only after ensurePopup has created the window and that window is currently showing.
     */
    @Override
    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21098);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    @Override
    public void setDismissGuard(DismissGuard guard) {
        this.actionListener = guard;
    }

    @Override
    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setOnLikeListener(LikeListener listener) {
        this.likeListener = listener;
    }

    /**
     * Only ACTION_UP triggers an action, but returning true for every event consumes the whole
     * gesture, so the up event still arrives here. Example with integer division: a width of 300
     * (or 301) gives thirdWidth 100. A release at x ≤ 100 likes, x > 200 reports, and 100 < x ≤
     * 200 does nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, quickRedirect, false, 21102);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            int thirdWidth = v.getMeasuredWidth() / 3;

            if (x <= thirdWidth) {
                // The dismiss guard is told through allowDismiss before the action runs, in both
                // the like branch and the report branch.
                notifyAction();
                onLikeTap();
            }
            if (x > 2 * thirdWidth) {
                notifyAction();
                onReportTap();
            }
        }

        return true;
    }

    /**
     * The like listener's boolean result decides the outcome. With no listener set, nothing plays
     * and the popup stays open.
     */
    private void onLikeTap() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21099).isSupported) {
            return;
        }

        if (likeListener != null && likeListener.onLike()) { //点成功才显示动画
            showLikeSuccess();
        }
    }

    private void notifyAction() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21107).isSupported) {
            return;
        }

        if (actionListener != null) {
            actionListener.allowDismiss();
        }
    }

    /**
     * Reports with a null reason, because this popup offers no reason list, unlike
     * ReportReasonsSheet.
     */
    private void onReportTap() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21103).isSupported) {
            return;
        }

        if (reportListener != null) {
            reportListener.onReport(null);
        }
    }

    /**
     * Inflated once with a null parent and later handed to the PopupWindow at WRAP_CONTENT size. A
     * repeat count of 0 plays each animation once. Registering this object as the touch listener
     * is what routes events to onTouch.
     */
    private void ensureLikeView() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21100).isSupported) {
            return;
        }

        if (likeView != null) {
            return;
        }

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_danmaku_like_popup, null);
        likeView = contentView.findViewById(R.id.operation);
        likeView.setRepeatCount(0);
        likeView.setOnTouchListener(this);
    }

    /**
     * Reads contentView, which only ensureLikeView sets. It is reached only from a like tap on
     * likeView, which exists only after showAt has built the popup.
     */
    private void ensureSuccessView() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21106).isSupported) {
            return;
        }

        if (likeSuccessView != null) {
            return;
        }

        likeSuccessView = contentView.findViewById(R.id.like_success);
        likeSuccessView.setRepeatCount(0);
    }

    /**
     * Created once and reused by every showAt. Animation style 0 turns off window animations, so
     * only the Lottie animations are seen. The transparent background together with
     * outside-touchable lets a tap outside close the popup, and that path also goes through
     * onPopupDismissed.
     */
    private void ensurePopup() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21109).isSupported) {
            return;
        }

        if (popupWindow != null) {
            return;
        }

        ensureLikeView();

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setOnDismissListener(() -> onPopupDismissed());
    }

    private void onPopupDismissed() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21104).isSupported) {
            return;
        }

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * The view is made VISIBLE in onAnimationStart rather than before playAnimation, so it appears
     * only once the new animation actually starts. The listener then removes itself, so each show
     * leaves no listener behind after playback begins.
     */
    private void playLikeAnimation() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21108).isSupported) {
            return;
        }

        final BcyLottieAnimationView view = likeView;
        if (view != null) {
            view.addAnimatorListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onAnimationStart(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 21092).isSupported) {
                        return;
                    }

                    super.onAnimationStart(animation);

                    view.setVisibility(View.VISIBLE);
                    view.removeAnimatorListener(this);
                }
            });
            view.playAnimation();
        }
    }

    /**
     * likeView is set to INVISIBLE rather than GONE. It keeps its layout space, so the popup keeps
     * its size while the success animation from the same content view plays.
     */
    private void showLikeSuccess() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21097).isSupported) {
            return;
        }

        ensureSuccessView();
        if (likeView != null) {
            likeView.setVisibility(View.INVISIBLE);
        }

        final BcyLottieAnimationView successView = likeSuccessView;
        if (successView != null) {
            successView.addAnimatorListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onAnimationStart(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 21094).isSupported) {
                        return;
                    }

                    super.onAnimationStart(animation);

                    successView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 21096).isSupported) {
                        return;
                    }

                    super.onAnimationEnd(animation);

                    finishAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 21093).isSupported) {
                        return;
                    }

                    super.onAnimationCancel(animation);

                    finishAnimation();
                }

                // Shared by end and cancel, so both paths remove this listener, hide the success
                // view and dismiss the popup. Removing the listener means the next success play
                // registers a fresh one.
                private void finishAnimation() {
                    if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21095).isSupported) {
                        return;
                    }

                    successView.removeAnimatorListener(this);
                    successView.setVisibility(View.INVISIBLE);

                    dismiss();
                }
            });
            successView.playAnimation();
        }
    }


}
