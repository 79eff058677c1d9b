/*
 * Marks deep engagement events from a recent install with a growth_deepevent flag. The install
 * record is kept in memory. It is seeded from key-value storage at start and fetched from the
 * server once the app log reports activation. A successful fetch is saved back, so later launches
 * skip the request. start() must run first, because refreshActivateInfo does nothing until
 * initialized is set.
 */
package com.garnomex.biz.stage.track

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate
import com.garnomex.biz.stage.net.ActivateInfoFetcher
import com.garnomex.commonbiz.model.ActivateInfo
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.common.utility.Logger

object GrowthEventInterceptor : BcyAppLog.ActivateListener, EventLogger.IEventInterceptor {
    private const val TAG = "GrowthEventInterceptor"
    private const val GROWTH_DEEP_EVENT_PARAM = "growth_deepevent"
    private const val ACTIVATE_INFO_KEY = "app_activate_info"
    /**
     * This is 604,800,000 ms, which fits in an Int; isNewInstall adds it to a Long install time.
     */
    private const val ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000
    private const val TWO_MINUTES_MILLIS = 2 * 60 * 1000
    /**
     * Null until loaded from storage or fetched; once it is set, refreshActivateInfo stops
     * fetching.
     */
    private var activateInfo: ActivateInfo? = null
    /**
     * Time of the last fetch attempt, whether it succeeded or not; the starting value 0 lets the
     * first attempt pass the two-minute throttle.
     */
    private var lastFetchTime: Long = 0

    /**
     * Only events whose key is in this set can receive the growth flag.
     */
    private val DEEP_EVENT_NAMES = setOf("go_detail", "enter_hashtag", "enter_profile",
            "like")

    private var initialized = false


    @JvmStatic
    fun setActivateInfo(info: ActivateInfo?) {
        activateInfo = info
    }

    /**
     * 开始增长统计
     */
    fun start() {
        // Loading from storage first lets the refresh below skip the network when a saved record
        // exists. initialized is set before that refresh because refreshActivateInfo returns early
        // while it is false.
        loadActivateInfoFromKv()
        EventLogger.addInterceptor(this, false)
        BcyAppLog.registerActivateListener(this)
        initialized = true
        refreshActivateInfo()
    }


    override fun intercept(event: Event, sender: EventLogger.IEventSender): Boolean {
        // isNewInstall is evaluated only for deep events, so other events never trigger a refresh.
        if (DEEP_EVENT_NAMES.contains(event.key) && isNewInstall()) {
            event.addParams(GROWTH_DEEP_EVENT_PARAM, 1)
        }
        // Returns false for every event; the interceptor only adds a parameter.
        return false
    }

    private fun isNewInstall(): Boolean {
        val activeInfo = activateInfo
        // With no record yet, a fetch is requested and the answer falls back to whether this is
        // the local test channel.
        if (activeInfo == null) {
            refreshActivateInfo()
            return App.isLocalTestChannel()
        }
        // firstInstallTime is in seconds; use a Long so the millisecond value cannot overflow
        val installTime = (activeInfo?.firstInstallTime ?: 0) * 1000L
        // Example: a firstInstallTime of 1,700,000,000 s gives 1,700,000,000,000 ms, so events
        // count as new until 1,700,604,800,000 ms. A zero time never counts as new.
        return installTime > 0 && installTime + ONE_WEEK_MILLIS > System.currentTimeMillis()
    }

    override fun onActivate(deviceId: String, installId: String) {
        Logger.i(TAG, "onActivate $deviceId $installId")
        // Activation is one of the conditions refreshActivateInfo checks, so a fetch can start
        // from here.
        refreshActivateInfo()

        val id = App.getAppId()
        val boot = com.bytedance.mobsec.metasec.ml.c.a(id.toString())
        // deviceId is passed to boot only after the privacy policy is agreed; installId and the
        // session id are passed in every case.
        if (PrivacyPermissionGate.isPolicyAgreed()) {
            boot.b(deviceId)
        }
        boot.d(installId)
        boot.e(BcyAppLog.getSessionId())
    }

    private fun loadActivateInfoFromKv() {
        activateInfo = KV.defaultKV().getObject(ActivateInfo::class.java, ACTIVATE_INFO_KEY)
        Logger.i(TAG, "getActivateInfoFromKv $activateInfo")
    }

    /**
     * Synchronized so that two callers cannot both pass the throttle check and start duplicate
     * fetches.
     */
    @Synchronized
    private fun refreshActivateInfo() {
        if (!initialized || activateInfo != null || !BcyAppLog.isActivated()) {
            return
        }
        val now = System.currentTimeMillis()
        // Attempts are at least two minutes apart. With lastFetchTime at 100,000, a call at
        // 200,000 returns here, while one at 220,000 proceeds.
        if (lastFetchTime + TWO_MINUTES_MILLIS > now) {
            return
        }
        lastFetchTime = System.currentTimeMillis()
        // On success the record is kept in memory and saved under app_activate_info, which stops
        // further fetches. On failure activateInfo stays null, so a later call can retry once the
        // throttle allows it.
        ActivateInfoFetcher.fetchActivateInfo(onSuccess = {
            setActivateInfo(it)
            Logger.i(TAG, "updateActivateInfoFromServer $it")
            KV.defaultKV().putObject(ACTIVATE_INFO_KEY, it)
        }, onError = ActivateFailureLogger)
    }
}
