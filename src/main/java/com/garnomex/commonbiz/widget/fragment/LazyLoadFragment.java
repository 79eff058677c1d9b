/*
 * Defers loadData until the fragment both has a view and is marked visible to the user. The check
 * runs after onViewCreated, onResume and setUserVisibleHint because these can arrive in either
 * order. The loaded flag makes the automatic checks run loadData at most once. tryLoadData(true)
 * reloads whenever both conditions hold, and setLoaded(false) lets the next check load again.
 */
package com.garnomex.commonbiz.widget.fragment;

import android.os.Bundle;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LazyLoadFragment extends ContentFragment {
    public static ChangeQuickRedirect lazyRedirect;
    protected boolean viewCreated;
    protected boolean visibleHint;
    protected boolean loaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, lazyRedirect, false, 22146).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;

        checkLoadData();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, lazyRedirect, false, 22144).isSupported) {
            return;
        }
        super.onResume();
        checkLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, lazyRedirect, false, 22145).isSupported) {
            return;
        }

        super.setUserVisibleHint(isVisibleToUser);
        this.visibleHint = isVisibleToUser;

        checkLoadData();
    }

    public boolean checkLoadData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, lazyRedirect, false, 22147);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return this.tryLoadData(false);
    }

    public boolean tryLoadData(boolean force) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, lazyRedirect, false, 22148);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // loaded is set only after loadData returns, so if loadData throws, the next check tries
        // again.
        if (this.visibleHint && this.viewCreated && (force || !this.loaded)) {
            this.loadData();
            this.loaded = true;
            return true;
        }
        return false;
    }

    public void loadData() {
    }

    public boolean isVisibleToUser() {
        return visibleHint;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
