/*
 * Grid layout manager whose layout pass catches any Exception thrown by the standard
 * GridLayoutManager layout. In local test channel builds the exception is rethrown so the problem
 * surfaces; in other builds it goes to onLayoutError, which does nothing unless a subclass
 * overrides it. Predictive item animations are turned off.
 */
package com.garnomex.biz.publish.rel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 捕获布局过程中抛出的异常，避免崩溃
 */
public class PublishSafeGridLayoutManager extends GridLayoutManager {
    public static ChangeQuickRedirect patchRedirect;

    public PublishSafeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PublishSafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public PublishSafeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, patchRedirect, false, 11280).isSupported) {
            return;
        }

        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            if (App.isLocalTestChannel()) {
                throw e;
            }
            onLayoutError(e);
        }
    }

    /**
     * Hook for subclasses to report or react to a swallowed layout exception; the base version
     * ignores it.
     */
    public void onLayoutError(Exception e) {

    }
}
