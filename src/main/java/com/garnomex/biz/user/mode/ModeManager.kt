/*
 * Works out the app's current mode and switches tourist mode on and off. Switching stores a flag
 * in the default KV store, updates the AppLog tourist-mode settings, posts an AppModeRequest on
 * EventBus and reports the change to BcyGuardSecurity. The adolescent lock takes precedence over
 * the stored flag when the mode is read.
 */
package com.garnomex.biz.user.mode

import com.garnomex.biz.user.adolescent.AdolescentScheduler
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.service.user.request.AppModeRequest
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.ss.android.common.applog.AppLog
import org.greenrobot.eventbus.EventBus

object ModeManager {

    private const val MODE_BASE_KEY = "kv_key_mode_base"
    private const val MODE_NO_RECOMMEND_KEY = "kv_key_mode_no_recommend"

    // 1: adolescent mode, 2: base (tourist) mode, 0: normal mode
    fun getMode(): Int {
        // The lock is checked first. For example, with the lock on and the base flag stored as
        // true, the result is 1, not 2.
        return if (AdolescentScheduler.getInstance().isLockEnabled) {
            1
        } else {
            if (KV.defaultKV().getBool(MODE_BASE_KEY)) 2 else 0
        }
    }

    fun enableTouristMode() {
        com.ss.android.pushmanager.client.b.a().a(App.context(), false)
        AppLog.setTouristMode(true)
        AppLog.setEnableEventInTouristMode(false)
        KV.defaultKV().put(MODE_BASE_KEY, true)
        EventBus.getDefault().post(AppModeRequest(2))
        BcyGuardSecurity.reportEvent("mode_change")
        BcyGuardSecurity.reportSceneId(290)
    }

    fun setRecommendEnabled(enabled: Boolean) {
        // The key stores the inverse. setRecommendEnabled(false) writes true, so isNoRecommend
        // then returns true.
        KV.defaultKV().put(MODE_NO_RECOMMEND_KEY, !enabled)
        // This sets AppLog's tourist settings but not MODE_BASE_KEY, so getMode is unaffected by
        // this call.
        AppLog.setTouristMode(false)
        AppLog.setEnableEventInTouristMode(true)
        com.ss.android.pushmanager.client.b.a().a(App.context(), enabled)
        BcyGuardSecurity.reportEvent("mode_change")
    }

    fun disableTouristMode() {
        // enableTouristMode always makes this call with false. Here it is made with true only when
        // recommendation has not been turned off, so a stored no-recommend choice survives leaving
        // tourist mode.
        if (!isNoRecommend()) {
            com.ss.android.pushmanager.client.b.a().a(App.context(), true)
        }
        AppLog.setTouristMode(false)
        AppLog.setEnableEventInTouristMode(true)
        KV.defaultKV().put(MODE_BASE_KEY, false)
        // The posted value uses the same codes as getMode, with 0 for normal and 2 for base.
        EventBus.getDefault().post(AppModeRequest(0))
        BcyGuardSecurity.reportEvent("mode_change")
        BcyGuardSecurity.reportSceneId(99999)
    }

    fun isNoRecommend(): Boolean {
        return KV.defaultKV().getBool(MODE_NO_RECOMMEND_KEY)
    }
}
