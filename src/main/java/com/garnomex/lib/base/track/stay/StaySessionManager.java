/*
 * Static registry of open stay sessions, keyed by page instance id. begin opens a session for the
 * page on top of PageStack. While other pages are shown, pauseStayPage adds the paused stay page's
 * item to every session that belongs to another page. When the opening page resumes, resumePage
 * removes its session and finishes it. appToBackground and appToForeground measure time spent
 * outside the app and add it to every open session, so StaySummary can subtract it from foreground
 * time.
 */
package com.garnomex.lib.base.track.stay;

import android.text.TextUtils;

import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageStack;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理整个单次访问的session，供业务层调用
 */
public class StaySessionManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keyed by getPageInstanceId. A second begin on the same page replaces the earlier session
     * without calling its onFinish.
     */
    private static final ConcurrentHashMap<String, StaySession> sSession = new ConcurrentHashMap<>();

    public static void begin(StaySessionListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 23409).isSupported) {
            return;
        }
        // With no top page there is no key to store the session under, so no session is started.
        IPage page = PageStack.getTopPage();
        if (page == null) {
            return;
        }
        String pageInstanceId = page.getPageInstanceId();

        StaySummary summary = new StaySummary();
        summary.setEntrance(EntranceManager.getInstance().getEntranceName());
        // The entrance name and the entrance track handler's params are recorded at the moment the
        // session begins.
        summary.addParams(ITrackHandler.freezeTrackParams(EntranceManager.getInstance().getEntranceTrackHandler()));

        StaySession session = new StaySession(summary, listener);
        session.onStart();
        sSession.put(pageInstanceId, session);
    }

    public static void resumePage(IPage page) {
        if (PatchProxy.proxy(new Object[]{page}, null, changeQuickRedirect, true, 23410).isSupported) {
            return;
        }
        String key = page.getPageInstanceId();
        // Only a page that opened a session finishes one; resuming any other page does nothing.
        if (sSession.containsKey(key)) {
            StaySession session = sSession.remove(key);
            session.onFinish();
        }
    }

    public static void pauseStayPage(IStayPage stayPage) {
        if (PatchProxy.proxy(new Object[]{stayPage}, null, changeQuickRedirect, true, 23407).isSupported) {
            return;
        }
        String currentPageInstanceId = stayPage.getPageInstanceId();
        if (!sSession.isEmpty()) {
            for (String pageInstanceId : sSession.keySet()) {
                // The paused page's own session is skipped, so a session never records its own
                // page. For example, with sessions for pages A and B, pausing B adds B's item only
                // to A's summary.
                if (!TextUtils.equals(currentPageInstanceId, pageInstanceId)) {
                    sSession.get(pageInstanceId).onStayItem(stayPage.getStayItem());
                }
            }
        }
    }


    /**
     * Stays 0 until the app first goes to the background, and appToForeground adds nothing while
     * it is 0.
     */
    private static long sAppInBackgroundStartTime;

    public static void appToBackground() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23408).isSupported) {
            return;
        }
        sAppInBackgroundStartTime = System.currentTimeMillis();
    }

    public static long lastAppToBackgroundTime() {
        return sAppInBackgroundStartTime;
    }

    public static void appToForeground() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23406).isSupported) {
            return;
        }
        // Example: background at 10000 ms and foreground at 13500 ms adds 3500 ms to every open
        // session.
        if (sAppInBackgroundStartTime > 0) {
            long resumeAppTime = System.currentTimeMillis();
            long time = resumeAppTime - sAppInBackgroundStartTime;
            for (String pageInstanceId : sSession.keySet()) {
                sSession.get(pageInstanceId).onResumeApp(time);
            }
        }
    }
}
