/*
 * Counts how many seconds a logged-in user spends with the app in the foreground today, driven by
 * BcyTimer ticks. Counts live in memory. They are written to KV under keys suffixed with the
 * current uid when the app goes to the background or the login changes. They are read back at
 * first use and after a login change. resetIfNecessary zeroes the count when the recorded start
 * time falls on another day, and it runs on every tick and every read, so a stale count is not
 * returned.
 */
package com.garnomex.commonbiz.util.timer

import android.util.Log
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.lib.base.App
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.DateUtil
import com.ss.android.agilelogger.ALog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 这个计时器线上存在可能的、难以排查的bug。
 */
@Deprecated("这个计时器线上存在可能的、难以排查的bug，以后有活动要用计时功能请重新开发、添加详细日志！")
object UsedTimeCounter : TimerListener {

    private const val TAG = "UsedTimeCounter"

    private const val LAST_RECORD_TIME_KEY = "KV_KEY_LAST_RECORD_TIME"

    private const val USED_TIME_KEY = "kv_key_used_time"

    /**
     * Seconds counted since lastRecordStartTime; zero means a new run starts on the next counted
     * tick.
     */
    private var usedTimeInSec: Long = 0

    private var lastRecordStartTime: Long = 0

    /**
     * Read once at first use and replaced only by onLoginChanged; for uid 42 the keys become
     * "kv_key_used_time42" and "KV_KEY_LAST_RECORD_TIME42".
     */
    private var uid = SessionManager.getInstance().userSession.uid

    private val foregroundListener = object : ActivityStack.ForegroundListener {
        override fun onBackground() {
            saveTimeToKV()
        }

        override fun onForeground() {
        }
    }

    /**
     * Registering with BcyTimer does not start it; ticks arrive only after BcyTimer.start is
     * called.
     */
    init {
        BcyTimer.addListener(this)
        ActivityStack.addForegroundListener(foregroundListener)
        restoreTimeFromKV()
        EventBus.getDefault().register(this)
    }

    override fun onTick() {
        if (App.isBackground() || !SessionManager.getInstance().isLogin) {
            return
        }
        if (App.debug()) {
            Log.d(TAG, "onTimerTick")
        }
        // The first tick after a reset stamps the start time used for the day comparison. If the
        // day has changed, the increment is wiped by the reset that follows.
        if (usedTimeInSec <= 0) {
            lastRecordStartTime = System.currentTimeMillis()
        }
        usedTimeInSec++
        resetIfNecessary()
    }

    /**
     * Returns 0 when logged out. Otherwise it resets first, so a count from an earlier day is not
     * returned, then logs and tracks every read.
     */
    fun getUsedTimeInSec(): Long {
        if (!SessionManager.getInstance().isLogin) {
            return 0
        }
        resetIfNecessary()
        if (App.debug()) {
            Log.d(TAG, "[uid: $uid] getUsedTimeInSec usedTimeInSec: $usedTimeInSec")
        }

        ALog.i(TAG, "[uid: $uid] getUsedTimeInSec usedTimeInSec: $usedTimeInSec")

        EventLogger.log(
            Event.create("getUsedTimeInSec")
                .addParams("usedTimeInSec", usedTimeInSec)
        )

        return usedTimeInSec
    }

    @Subscribe
    fun onLoginChanged(event: AuthCredential) {
        // Saving must come before the uid swap, or the old user's count would be written under the
        // new user's keys.
        saveTimeToKV()
        uid = SessionManager.getInstance().userSession.uid
        restoreTimeFromKV()
        resetIfNecessary()
    }

    private fun saveTimeToKV() {
        KV.defaultKV().put(LAST_RECORD_TIME_KEY + uid, lastRecordStartTime)
        KV.defaultKV().put(USED_TIME_KEY + uid, usedTimeInSec)

        if (App.debug()) {
            Log.d(
                TAG,
                "[uid: $uid] saveTimeIntoKV lastRecordStartTime: $lastRecordStartTime, usedTimeInSec: $usedTimeInSec"
            )
        }

        ALog.i(
            TAG,
            "[uid: $uid] saveTimeIntoKV lastRecordStartTime: $lastRecordStartTime, usedTimeInSec: $usedTimeInSec"
        )

        EventLogger.log(
            Event.create("saveTimeIntoKV")
                .addParams("lastRecordStartTime", lastRecordStartTime)
                .addParams("usedTimeInSec", usedTimeInSec)
        )
    }

    private fun restoreTimeFromKV() {
        lastRecordStartTime = KV.defaultKV().getLong(LAST_RECORD_TIME_KEY + uid)
        usedTimeInSec = KV.defaultKV().getLong(USED_TIME_KEY + uid)

        if (App.debug()) {
            Log.d(
                TAG,
                "[uid: $uid] restoreTimeFromKV lastRecordStartTime: $lastRecordStartTime, usedTimeInSec: $usedTimeInSec"
            )
        }

        ALog.i(
            TAG,
            "[uid: $uid] restoreTimeFromKV lastRecordStartTime: $lastRecordStartTime, usedTimeInSec: $usedTimeInSec"
        )

        EventLogger.log(
            Event.create("restoreTimeFromKV")
                .addParams("lastRecordStartTime", lastRecordStartTime)
                .addParams("usedTimeInSec", usedTimeInSec)
        )
    }


    /**
     * Both fields change together, so a read after a day change returns 0 and the next tick counts
     * from 1.
     */
    private fun resetIfNecessary() {
        val currentTime = System.currentTimeMillis()
        if (!DateUtil.isSameDay(currentTime, lastRecordStartTime)) {
            lastRecordStartTime = System.currentTimeMillis()
            usedTimeInSec = 0
            if (App.debug()) {
                Log.d(
                    TAG,
                    "[uid: $uid] reset time, currentTime: $currentTime, lastTime: $lastRecordStartTime"
                )
            }

            ALog.d(
                TAG,
                "[uid: $uid] reset time, currentTime: $currentTime, lastTime: $lastRecordStartTime"
            )

            EventLogger.log(
                Event.create("resetIfNecessary")
                    .addParams("currentTime", currentTime)
                    .addParams("lastTime", lastRecordStartTime)
            )
        }
    }
}
