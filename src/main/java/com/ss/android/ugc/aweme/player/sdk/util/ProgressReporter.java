/*
 * Reports playback progress as a percentage to a listener every 300 ms while started. start resets
 * and kicks off a self-rescheduling message loop on ProgressHandler; stop sets a paused flag and
 * drops queued messages, ending the loop. The handler reaches the reporter only through a weak
 * reference, so the loop also ends once the reporter is collected.
 */
package com.ss.android.ugc.aweme.player.sdk.util;

import android.os.Handler;
import android.os.Message;

import com.ss.android.ugc.aweme.player.sdk.api.ProgressListener;
import com.ss.android.ugc.aweme.player.sdk.api.Player;

import java.lang.ref.WeakReference;

public class ProgressReporter {
    private static final int REPORT_INTERVAL_MS = 300;
    private static final int MSG_REPORT = 0;

    private Player player;
    private ProgressListener listener;
    private ProgressHandler progressHandler;

    public ProgressReporter(Player player, ProgressListener listener) {
        this.player = player;
        this.listener = listener;
        // The no-argument Handler constructor binds to the constructing thread's looper, so that
        // thread must have one.
        this.progressHandler = new ProgressHandler(this);
    }

    /**
     * Volatile so a stop from another thread is seen by the handler thread, which drops a message
     * already being handled instead of rescheduling.
     */
    private volatile boolean paused = false;

    public void start() {
        paused = false;
        // Clearing first keeps one loop running even if start is called twice.
        progressHandler.removeMessages(MSG_REPORT);
        progressHandler.sendEmptyMessage(MSG_REPORT);
    }

    public void stop() {
        paused = true;
        progressHandler.removeMessages(MSG_REPORT);
    }

    static class ProgressHandler extends Handler {
        /**
         * Weak so pending delayed messages do not keep the reporter and its player alive.
         */
        private WeakReference<ProgressReporter> reporterRef;

        ProgressHandler(ProgressReporter reporter) {
            this.reporterRef = new WeakReference<>(reporter);
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressReporter reporter = reporterRef.get();
            if (reporter == null) {
                return;
            }

            if (reporter.paused) {
                return;
            }

            Player player = reporter.player;
            ProgressListener listener = reporter.listener;
            if (player != null && listener != null) {
                switch (msg.what) {
                    case MSG_REPORT:
                        long position = player.getCurrentPosition();
                        // For example a position of 1500 ms in a 6000 ms video gives 1500 * 100 /
                        // 6000 = 25.0; a zero duration reports 0 instead of dividing by zero.
                        listener.onProgress(player.getDuration() == 0 ? 0 : position * 100f / player.getDuration());
                        // Rescheduling only after a report keeps one message in flight; a null
                        // player or listener skips this and stops the loop.
                        sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL_MS);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
