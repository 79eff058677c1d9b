/*
 * Wraps a security SDK. init builds the SDK config from the app id, a fixed string and the
 * channel, hands it to the SDK, marks the object ready and caches the device and install ids.
 * Blocks passed to runWhenReady before init are held in pendingCallbacks and run once by
 * flushPending; after that they run at once. reportEvent sends a scene only after the privacy
 * policy flag is set in the default KV store, while reportSceneId sends a numeric scene with no
 * such check. checkIdsChanged compares the cached ids with the current ones and reports any
 * change.
 */
package com.garnomex.commonbiz.auth.security

import android.content.Context
import android.text.TextUtils
import com.garnomex.commonbiz.auth.settings.AuthSettings
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.sp.SharedPrefsStore
import com.bytedance.common.utility.Logger
import com.bytedance.mobsec.metasec.ml.a_2
import com.bytedance.mobsec.metasec.ml.c
import com.ss.android.token.f
import kotlin.jvm.JvmStatic

/**
 * Wraps the security SDK: initialization, device id caching and scene reports.
 */
object BcyGuardSecurity {

    /**
     * Set only by flushPending, and read without a lock as a fast path in runWhenReady before a
     * second check under the lock.
     */
    private var initialized = false

    private val pendingCallbacks = mutableListOf<() -> Unit>()

    /**
     * Stays empty until cacheDeviceIds sees a non-empty id; checkIdsChanged treats empty as not
     * yet cached.
     */
    private var cachedDid: String = ""

    private var cachedIid: String = ""

    @JvmStatic
    fun init(context: Context) {
        if (Logger.debug()) {
            Logger.d(GuardConstants.TAG, "init security sdk.")
        }
        val appId = App.getAppId().toString()
        val sdkAppID = a_2.a_3(appId, "FdW8bJ38C0GoFBj21ti1ywp98Qhc7GH/lQLlKwVfPGpI/p4v0e/gIikb3y1Eji2seCJCA9E88j0jHqa5Pe/20/Mhbj1okDhhnh6/pI98oNJdFaUiNN7/PMdxHatvGhXlMW5B4H+iv2UaML5L5BlUGaZKyXdF40EFGhUJcz0mc9C+tFulI1QNRmCDuEmEpJrEOu+3vvvGkfXzsNr9Eaxrbl59/xowSWMJdTcaU7VKNM2rXo+bYiAWbkMC3IE9BzuNog3tlFGfgtdbsSJ7y8PMJ85jTYnuLjUqfAnoVG81Ua8Vd2wcjBnQUUZtUaSlUa+PJM63NQ==")
        sdkAppID.a(0)
        sdkAppID.b(App.getChannel())
        c.a(context, sdkAppID.a())
        // Queued blocks run here, before the ids are cached and before any scene report.
        flushPending()
        cacheDeviceIds()
        val kv = com.garnomex.lib.base.kv.KV.defaultKV()
        // Before the policy is agreed, a numeric scene is reported through reportSceneId, which
        // skips the policy check that reportEvent applies.
        if (!kv.getBool(GuardConstants.KEY_POLICY_AGREED)) {
            reportSceneId(290)
        }
    }

    @JvmStatic
    fun cacheDeviceIds() {
        val did = BcyAppLog.getDid()
        // An empty id never overwrites the cache, so the last non-empty value is kept.
        if (!TextUtils.isEmpty(did)) {
            cachedDid = did
        }
        val iid = BcyAppLog.getIid()
        if (!TextUtils.isEmpty(iid)) {
            cachedIid = iid
        }
    }

    @JvmStatic
    fun scheduleColdStartReport(context: Context) {
        // The flag defaults to true, so the first-launch event is attempted once and the flag is
        // then stored as false; if the policy is not yet agreed, reportEvent drops the event but
        // the flag is still cleared.
        val isFirstInstall = SharedPrefsStore.getBoolean2(GuardConstants.FIRST_INSTALL_KEY, true)
        if (isFirstInstall) {
            reportEvent(SecurityEvents.FIRST_LAUNCH)
            SharedPrefsStore.putBoolean2(GuardConstants.FIRST_INSTALL_KEY, false)
        }
        val delayMs = BcySettings.get(AuthSettings::class.java).secReportColdStartDelay
        // A setting of 0 or less falls back to 5000 ms; for example, 3000 posts the cold-start
        // report 3 s later on the main handler.
        BcyHandlers.main().postDelayed(
                Runnable { reportColdStart() },
                if (delayMs > 0) delayMs.toLong() else GuardConstants.DEFAULT_COLD_START_DELAY_MS
        )
    }

    private fun reportColdStart() {
        reportEvent(SecurityEvents.COLD_START)
    }

    @JvmStatic
    fun updateDeviceParams(deviceId: String? = null, installId: String? = null) {
        // Only logs the values: at once after init, or later when flushPending runs the queued
        // block.
        runWhenReady {
            Logger.i(GuardConstants.TAG, "updateParams: $deviceId, $installId")
        }
    }

    /**
     * Locks the same object monitor that runWhenReady and flushPending use, so a report cannot
     * overlap a flush.
     */
    @JvmStatic
    @Synchronized
    fun reportEvent(scene: String) {
        val kv = com.garnomex.lib.base.kv.KV.defaultKV()
        if (!kv.getBool(GuardConstants.KEY_POLICY_AGREED)) {
            return
        }
        val appId = App.getAppId().toString()
        val config = c.a(appId)
        config.e(f.g())
        config.a(scene)
    }

    @JvmStatic
    fun reportSceneId(i: Int) {
        val appId = App.getAppId().toString()
        c.a(appId).a(i)
    }

    @JvmStatic
    fun noOp() {}

    @JvmStatic
    fun isSceneBlocked(i: Int): Boolean {
        // Returns false for every argument.
        return false
    }

    @JvmStatic
    fun checkIdsChanged() {
        val did = BcyAppLog.getDid()
        val iid = BcyAppLog.getIid()
        // Nothing happens until a did has been cached. For example, a cached did "1" and iid "2"
        // against a current did "1" and iid "3" recaches the ids and sends the update event.
        if (cachedDid.length > 0 && (cachedDid != did || cachedIid != iid)) {
            cacheDeviceIds()
            reportEvent(SecurityEvents.DID_IID_UPDATE)
        }
    }

    private fun runWhenReady(block: () -> Unit) {
        if (initialized) {
            block.invoke()
        } else {
            // The check is repeated under the lock: a caller that waited on a running flush finds
            // initialized true and runs its block directly instead of queuing it.
            synchronized(this) {
                if (initialized) {
                    block.invoke()
                } else {
                    pendingCallbacks.add(block)
                }
            }
        }
    }

    private fun flushPending() {
        synchronized(this) {
            initialized = true
            // The blocks run while the lock is held, so a block that calls runWhenReady re-enters
            // the monitor and runs at once because initialized is already true.
            pendingCallbacks.forEach { it.invoke() }
            pendingCallbacks.clear()
        }
    }
}
