/*
 * Measures how long the page stays visible, on top of LazyLoadFragment's deferred loading. A start
 * time is taken when the visible hint turns on and on each resume, and an end time when the hint
 * turns off and on each pause. onVisibleDuration receives the difference when the hint goes from
 * true to false, and on pause while the hint is true. onBecomeVisible runs each time the hint is
 * set to true.
 */
package com.garnomex.commonbiz.widget.fragment;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class VisibleDurationFragment extends LazyLoadFragment {
    public static ChangeQuickRedirect durationRedirect;
    protected long visibleStartMillis;
    protected long visibleEndMillis;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, durationRedirect, false, 22117).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, durationRedirect, false, 22118).isSupported) {
            return;
        }
        // Replaces the superclass version without calling it, and sets visibleHint only after the
        // duration check, which needs the old value. A hint set true at 2000 ms and false at 7000
        // ms reports 5000; false after false reports nothing. onBecomeVisible runs before the
        // start time is taken, on every true, even when already visible.
        if (isVisibleToUser) {
            onBecomeVisible();
            visibleStartMillis = System.currentTimeMillis();
        } else {
            visibleEndMillis = System.currentTimeMillis();
        }

        if (this.visibleHint && !isVisibleToUser) {
            onVisibleDuration(visibleEndMillis - visibleStartMillis);
        }

        this.visibleHint = isVisibleToUser;

        checkLoadData();
    }

    @Override
    public boolean checkLoadData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, durationRedirect, false, 22120);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return this.tryLoadData(false);
    }

    @Override
    public boolean tryLoadData(boolean force) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, durationRedirect, false, 22121);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same load rule as LazyLoadFragment: both flags must be set, and the load is either
        // forced or not yet done.
        if (this.visibleHint && this.viewCreated && (force || !this.loaded)) {
            this.loadData();
            this.loaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public boolean isVisibleToUser() {
        return visibleHint;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void onBecomeVisible() {
    }

    public void onVisibleDuration(long millis) {
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, durationRedirect, false, 22116).isSupported) {
            return;
        }

        super.onResume();

        // A page still hinted visible is treated as shown again, so onBecomeVisible runs; the
        // start time is then taken again after that call, leaving it at the moment of resume.
        if (visibleHint) {
            setUserVisibleHint(true);
        }

        visibleStartMillis = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, durationRedirect, false, 22119).isSupported) {
            return;
        }

        super.onPause();

        // Resumed at 1000 ms and paused at 4000 ms reports 3000; nothing is reported while the
        // hint is false.
        visibleEndMillis = System.currentTimeMillis();

        if (visibleHint) {
            onVisibleDuration(visibleEndMillis - visibleStartMillis);
        }
    }

    /**
     * Lets a caller move the start point, which changes the next reported duration.
     */
    public void setVisibleStartMillis(long millis) {
        this.visibleStartMillis = millis;
    }
}
