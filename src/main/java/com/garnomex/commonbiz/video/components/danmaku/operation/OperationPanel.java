/*
 * Declares a panel that is shown at a coordinate, anchored left or not, and dismissed, with nested
 * callback types for dismissal, a boolean dismiss check and a boolean-returning like action;
 * implementations decide how each is used.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

public interface OperationPanel {

    interface DismissListener {

        void onDismiss();
    }

    interface DismissGuard {

        boolean allowDismiss();
    }

    interface LikeListener {

        boolean onLike();
    }

    /**
     * 显示在指定位置
     *
     * @param x          x坐标
     * @param y          y坐标
     */
    void showAt(boolean anchorLeft, int x, int y);

    void setOnDismissListener(DismissListener dismissListener);

    void dismiss();

    void setOnLikeListener(LikeListener likeListener);

    boolean isShowing();

    void setDismissGuard(DismissGuard guard);
}
