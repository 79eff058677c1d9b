/*
 * A GridLayoutManager that turns off predictive item animations. Outside the local test channel,
 * it stops exceptions from the child layout pass from escaping and hands them to an overridable
 * hook instead.
 */
package com.garnomex.commonbiz.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SafeGridLayoutManager extends GridLayoutManager {
    public static ChangeQuickRedirect patchRedirect;

    public SafeGridLayoutManager(Context context, int i) {
        super(context, i);
    }

    /**
     * Empty by default; receives any exception caught during onLayoutChildren when
     * App.isLocalTestChannel() is false.
     */
    public void onLayoutError(Exception e) {
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView runs no predictive item animations for this manager.
        return false;
    }

    public SafeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public SafeGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, patchRedirect, false, 19687).isSupported) {
            return;
        }
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // In the local test channel the exception is rethrown; otherwise it goes to
            // onLayoutError and the method returns normally.
            if (App.isLocalTestChannel()) {
                throw e;
            }
            onLayoutError(e);
        }
    }
}
