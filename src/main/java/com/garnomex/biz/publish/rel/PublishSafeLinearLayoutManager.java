/*
 * Linear layout manager whose layout pass swallows every Exception from LinearLayoutManager in all
 * builds, with no hook and no logging, so a failed pass is dropped silently. Predictive item
 * animations are turned off.
 */
package com.garnomex.biz.publish.rel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 捕获布局过程中抛出的异常，避免崩溃
 */
public class PublishSafeLinearLayoutManager extends LinearLayoutManager {
    public static ChangeQuickRedirect patchRedirect;

    public PublishSafeLinearLayoutManager(Context context) {
        super(context);
    }

    public PublishSafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PublishSafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false keeps RecyclerView from running the pre-layout pass it uses for predictive
     * item animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, patchRedirect, false, 11281).isSupported) {
            return;
        }

        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ignored) {
        }
    }
}
