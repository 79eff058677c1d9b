/*
 * One dwell-time session that forwards lifecycle events to its StaySummary and hands the finished
 * summary to its listener. StaySessionManager creates it and calls onStart. It then feeds the
 * session stay items and background durations, and calls onFinish when the session's page resumes.
 * Each method first asks PatchProxy; when that reports the call as supported, the method returns
 * without touching the summary.
 */
package com.garnomex.lib.base.track.stay;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Session代表单次访问
 */
public class StaySession {
    public static ChangeQuickRedirect changeQuickRedirect;
    StaySummary summary;
    StaySessionListener listener;

    StaySession(StaySummary summary, StaySessionListener listener) {
        this.summary = summary;
        this.listener = listener;
    }

    void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23404).isSupported) {
            return;
        }
        summary.start();
    }

    void onFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23405).isSupported) {
            return;
        }
        // finish runs before the listener so that foreground time and link_cnt are already set
        // when the listener reads the summary.
        summary.finish();
        listener.onFinish(summary);
    }

    void onStayItem(StayItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 23402).isSupported) {
            return;
        }
        summary.addStayItem(item);
    }

    void onResumeApp(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 23403).isSupported) {
            return;
        }
        summary.addBackgroundTime(time);
    }
}
