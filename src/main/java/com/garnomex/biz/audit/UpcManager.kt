/*
 * Starts the UPC SDK with app metadata and keeps it fed with stored settings. initUpc builds a
 * config from app name, version name and code, channel and locale language. It registers this
 * object for settings updates, then initialises and starts az.a() with device and user ids. Each
 * later onUpdate pushes the cached settings string through pushSettings.
 */
package com.garnomex.biz.audit

import android.app.Application
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.sp.SharedPrefsStore
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.upc.az
import java.util.Locale

object UpcManager : BcySettings.SettingsUpdateListener {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    fun init(application: Application) {
        val patch = PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 2242)
        if (patch.isSupported) {
            return
        }
        initUpc(application)
    }
    
    override fun onUpdate() {
        val patch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2241)
        if (patch.isSupported) {
            return
        }
        pushSettings()
    }
    
    private fun initUpc(application: Application) {
        val patch = PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 2243)
        if (patch.isSupported) {
            return
        }
        com.bytedance.upc.b.b_2().a(App.getAppId().toString()).a(com.bytedance.upc.b.a_2().apply {
            a = App.getAppName()
            b = App.getBDVersionName()
            c = App.getBDVersionCode().toString()
            d = App.getChannel()
            e = Locale.getDefault().language
        }).a().apply {
            // this@UpcManager is needed because inside apply, this refers to the built config.
            // Registration happens before init and start run.
            BcySettings.addSettingsUpdateListener(this@UpcManager)
        } .let {
            // 初始化UPC
            az.a().init(application, it)
            az.a().start(BcyAppLog.getDid(), BcyAppLog.getUserID())
        }
    }

    private fun pushSettings() {
        val PATCH_SUPPORT = 2244
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, PATCH_SUPPORT).isSupported) {
            return
        }
        // Reads the string stored under key settings in the settings store, passing an empty
        // string when nothing is saved.
        val settingValue = SharedPrefsStore.getString4("settings", "settings", "")
        az.a().updateSettings(settingValue)
    }
}
