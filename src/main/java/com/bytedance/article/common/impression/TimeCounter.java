/*
 * Times a single open interval with SystemClock.elapsedRealtime. start clears the state and opens
 * an interval. pause and stop close it and return its length, or 0 if none is open, while resume
 * opens a fresh one. Durations are not added up across intervals, so each returned value covers
 * only the time since the latest start or resume. getCurrentDuration reads the open interval
 * without closing it.
 */
package com.bytedance.article.common.impression;

import android.os.SystemClock;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TimeCounter {

    public static ChangeQuickRedirect changeQuickRedirect;
    private long mStartTime;
    /**
     * Start of the currently open interval; pause, stop and getCurrentDuration subtract it from
     * the current clock reading.
     */
    private long mLastResumeTime;
    private boolean mIsResumed;

    /**
     * Package-private, so only classes in this package can create one; a new counter is not
     * resumed and reports 0 until start or resume.
     */
    TimeCounter() {

    }

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25028).isSupported) {
            return;
        }
        reset();
        mIsResumed = true;
        mStartTime = SystemClock.elapsedRealtime();
        mLastResumeTime = mStartTime;
    }

    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25031).isSupported) {
            return;
        }
        // A resume while already running is ignored, so the open interval keeps its original start
        // instant.
        if (!mIsResumed) {
            mIsResumed = true;
            mLastResumeTime = SystemClock.elapsedRealtime();
        }
    }

    public long pause() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25029);
        if (patchProxyResult.isSupported) {
            return (Long) patchProxyResult.result;
        }
        // Example: resumed at 1000 ms and paused at 1600 ms returns 600; an immediate second pause
        // returns 0 because the flag is already cleared.
        if (mIsResumed) {
            mIsResumed = false;
            return SystemClock.elapsedRealtime() - mLastResumeTime;
        } else {
            return 0;
        }
    }

    public long stop() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25030);
        if (patchProxyResult.isSupported) {
            return (Long) patchProxyResult.result;
        }
        // Behaves exactly like pause. mLastResumeTime is left in place, but a later resume
        // overwrites it before anything reads it again.
        if (mIsResumed) {
            mIsResumed = false;
            return SystemClock.elapsedRealtime() - mLastResumeTime;
        } else {
            return 0;
        }
    }

    public boolean isResumed() {
        return mIsResumed;
    }

    private void reset() {
        mIsResumed = false;
        mStartTime = 0;
        mLastResumeTime = 0;
    }

    public long getCurrentDuration() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25032);
        if (patchProxyResult.isSupported) {
            return (Long) patchProxyResult.result;
        }
        // Measures the open interval without ending it, so repeated calls grow until pause or
        // stop; a paused counter reports 0, not its last length.
        if (isResumed()) {
            return SystemClock.elapsedRealtime() - mLastResumeTime;
        } else {
            return 0;
        }
    }

}
