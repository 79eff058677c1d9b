/*
 * Moves an arrow view upward in proportion to how far the app bar bottom sits above the parent
 * bottom, reaching the full 60 dp when that bottom reaches the parent's top. attachTo installs the
 * behavior through ViewUtils.runWhenLaidOut, and only when the view's layout params belong to a
 * CoordinatorLayout. The CoordinatorLayout then calls onDependentViewChanged whenever a
 * VideoLandingAppBarLayout changes.
 */
package com.ss.android.videoweb.sdk.widget.bottombar;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.widget.VideoLandingAppBarLayout;

public class BottomGuideArrowDownBehavior extends ViewOffsetBehavior<View> {
    /**
     * Maximum upward shift in pixels, converted from ARROW_OFFSET dp when the behavior is
     * attached.
     */
    private final int offset;
    private static final float ARROW_OFFSET = 60;

    private BottomGuideArrowDownBehavior(int offset) {
        this.offset = offset;
    }

    public static void attachTo(final View arrowDownView) {
        if (arrowDownView == null) {
            return;
        }
        ViewUtils.runWhenLaidOut(arrowDownView, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = arrowDownView.getLayoutParams();
                // With any other parent type the view gets no behavior and never moves.
                if (params instanceof CoordinatorLayout.LayoutParams) {
                    ((CoordinatorLayout.LayoutParams) params).setBehavior(new BottomGuideArrowDownBehavior((int) ViewUtils.dipToPixels(arrowDownView.getContext(), ARROW_OFFSET)));
                }
            }
        });
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // 只关心AppBar的滑动事件
        return dependency instanceof VideoLandingAppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // 偏移量 = -(页面底部 - AppBar底部) / 页面底部 * 最大偏移距离
        int dependencyBottom = dependency.getBottom();
        int parentHeight = parent.getBottom();
        // parent.getBottom() serves as the parent's height. Example: parent bottom 2000, app bar
        // bottom 1500, offset 180 px gives -(500 / 2000 * 180) = -45, moving the arrow up 45 px;
        // the int cast truncates toward zero.
        int layoutTop = (int) (-((parentHeight - dependencyBottom) / (float) parentHeight * offset));
        setTopAndBottomOffset(layoutTop);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        // 校正偏移位置
        setTopAndBottomOffset(0);
    }

}
