/*
 * Shows text tips in a popup above an anchor view over a video player: a one-time high-resolution
 * tip, and a bad-network tip triggered by repeated user interaction. attach supplies the anchor
 * and host, schedules the resolution tip and replays a bad-network tip that was requested while no
 * anchor was set. onInteraction records interaction times: two within five seconds show the tip at
 * once, while a lone one schedules a delayed show. Delayed steps run through a WeakHandler, and
 * each shown tip schedules its own dismissal after 15 seconds.
 */
package com.garnomex.commonbiz.video.ui.widget.tips;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.garnomex.commonbiz.video.R;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.List;

public class PlayerTipsController implements WeakHandler.IHandler {
    public static ChangeQuickRedirect quickRedirect;
    private static final String SHOWN_KEY = "tips_1080_shown";
    private static final long HIDE_DELAY_MS = 8000;
    private static final long TIP_VISIBLE_MS = 15000;
    private static final long RAPID_CLICK_WINDOW_MS = 5000;
    private static final int RAPID_CLICK_COUNT = 2;

    private Context context;
    private Resolution[] availableResolutions;
    /**
     * Runs HIDE_DELAY_MS after a lone interaction. If the controller is still active, it clears
     * the recorded times and shows the bad-network tip; reset clears active, so a pending run then
     * does nothing.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21593).isSupported) {
                return;
            }

            if (!active) return;
            if (clickTimes != null) clickTimes.clear();
            showBadNetworkTip();
        }
    };
    /**
     * Created once and kept, so the same instance can be both posted to the handler and removed
     * from it.
     */
    private Runnable showQualityTipTask;
    /**
     * Held in a final field because each evaluation of a method reference creates a new object,
     * and removeCallbacks only matches the instance that was posted.
     */
    private final Runnable hideTimeoutTask = this::onHideTimeout;
    /**
     * Elapsed-realtime timestamps of recent interactions, oldest first; the list is created on the
     * first interaction.
     */
    private List<Long> clickTimes;
    private TipsPopup tipsPopup;
    private WeakHandler handler;
    private View anchorView;
    /**
     * Set by any interaction and cleared only by reset; it gates the delayed show and the replay
     * in attach.
     */
    private boolean active;
    /**
     * Set when a bad-network tip was wanted but no anchor existed.
     */
    private boolean pendingShow;
    private TipsHost host;

    public PlayerTipsController() {
        handler = new WeakHandler(this);
    }

    public void setResolutions(Resolution[] resolutions) {
        this.availableResolutions = resolutions;
    }

    public void attach(View anchor, TipsHost host) {
        if (PatchProxy.proxy(new Object[]{anchor, host}, this, quickRedirect, false, 21597).isSupported) {
            return;
        }

        // A null anchor detaches: pending tasks are cancelled and any tip is dismissed, while the
        // context from the last anchor is kept.
        if (anchor != null)
            context = anchor.getContext();
        else
            hideTips(true);
        this.anchorView = anchor;
        this.host = host;
        scheduleQualityTip();
        // The replay waits one second after attaching. The flag is cleared whether or not a replay
        // happens.
        if (anchorView != null && pendingShow && active)
            postTip(this::showBadNetworkTip, 1000);
        pendingShow = false;
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21608).isSupported) {
            return;
        }

        // Only dismisses the popup; posted tasks stay queued.
        hideTips(false);
    }

    public void resetClickHistory() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21605).isSupported) {
            return;
        }

        if (clickTimes != null)
            clickTimes.clear();
        // Leaves active and any queued tasks as they are.
        pendingShow = false;
    }

    private void hideTips(boolean clearTask) {
        if (PatchProxy.proxy(new Object[]{new Byte(clearTask ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 21602).isSupported) {
            return;
        }

        if (clearTask) {
            if (showQualityTipTask != null)
                cancelTip(showQualityTipTask);
            if (hideTipTask != null)
                cancelTip(hideTipTask);
        }
        if (tipsPopup != null)
            tipsPopup.dismiss();
    }

    public void onInteraction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21595).isSupported) {
            return;
        }

        recordClick();
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21594).isSupported) {
            return;
        }

        cancelTip(hideTipTask);
        active = false;
        pendingShow = false;
    }

    private void scheduleQualityTip() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21598).isSupported) {
            return;
        }

        // Skips when there is no anchor, the stored shown flag is set or no resolutions are known.
        // Otherwise it posts the tip one second later, but only if the list contains
        // ExtremelyHigh.
        if (anchorView == null || isQualityTipShown() || availableResolutions == null)
            return;
        if (showQualityTipTask == null) {
            showQualityTipTask = this::showQualityTip;
        }

        final int l = availableResolutions.length;
        for (int i = 0; i < l; i++) {
            Resolution res = availableResolutions[i];
            if (Resolution.ExtremelyHigh.equals(res)) {
                postTip(showQualityTipTask, 1000);
                return;
            }
        }
    }


    private void showQualityTip() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21599).isSupported) {
            return;
        }

        if (anchorView == null)
            return;
        if (tipsPopup == null)
            tipsPopup = new TipsPopup(context);
        host.showController();
        tipsPopup.showWithResId(anchorView, R.string.tips_quality_1080);
        // Marked when shown, so later calls to scheduleQualityTip skip it for as long as the
        // stored flag stays set.
        markQualityTipShown();
        scheduleTipHide();
    }

    private void showBadNetworkTip() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21606).isSupported) {
            return;
        }

        // Shows only when no tip is already on screen, so a visible quality tip is never replaced.
        // Without a host nothing happens and nothing is deferred.
        if (host != null && (tipsPopup == null || !tipsPopup.isShowing())) {
            if (anchorView == null) {
                pendingShow = true;
                return;
            }
            if (tipsPopup == null)
                tipsPopup = new TipsPopup(context);
            host.showController();
            tipsPopup.showWithResId(anchorView, R.string.tips_bad_network);
            scheduleTipHide();
        }
    }


    private void scheduleTipHide() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21604).isSupported) {
            return;
        }

        // Cancelling first restarts the 15 s timeout from the latest show instead of stacking
        // timeouts.
        cancelTip(hideTimeoutTask);
        postTip(hideTimeoutTask, TIP_VISIBLE_MS);
    }

    private void onHideTimeout() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21610).isSupported) {
            return;
        }

        // The timeout also cancels any queued quality tip or delayed bad-network show.
        hideTips(true);
    }


    private boolean isQualityTipShown() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21600);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return SharedPrefsStore.getBoolean2(SHOWN_KEY, false);
    }

    private void markQualityTipShown() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21601).isSupported) {
            return;
        }

        SharedPrefsStore.putBoolean2(SHOWN_KEY, true);
    }

    private void recordClick() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21609).isSupported) {
            return;
        }

        active = true;
        if (clickTimes == null)
            clickTimes = new ArrayList<>(RAPID_CLICK_COUNT);
        // Example: interactions at 0 ms and 3000 ms leave two entries 3000 ms apart, within the
        // 5000 ms window, so the tip shows and the list is emptied. With interactions at 0 ms and
        // 6000 ms, the older entry is dropped instead, leaving one entry, and no new delayed show
        // is posted.
        clickTimes.add(SystemClock.elapsedRealtime());
        // repeated interactions within the window show the bad-network tip
        if (clickTimes.size() >= RAPID_CLICK_COUNT) {

            if (SystemClock.elapsedRealtime() - clickTimes.get(0) > RAPID_CLICK_WINDOW_MS) {
                clickTimes.remove(0);
            } else {
                showBadNetworkTip();
                clickTimes.clear();
            }

        } else {
            // A lone interaction restarts the 8 s delayed show.
            cancelTip(hideTipTask);
            postTip(hideTipTask, HIDE_DELAY_MS);
        }
    }

    private void postTip(Runnable task, long duration) {
        if (PatchProxy.proxy(new Object[]{task, new Long(duration)}, this, quickRedirect, false, 21603).isSupported) {
            return;
        }

        handler.postDelayed(task, duration);
    }

    private void cancelTip(Runnable task) {
        if (PatchProxy.proxy(new Object[]{task}, this, quickRedirect, false, 21607).isSupported) {
            return;
        }

        handler.removeCallbacks(task);
    }


    @Override
    public void handleMsg(Message msg) {

    }

    public interface TipsHost {
        void showController();
    }
}
