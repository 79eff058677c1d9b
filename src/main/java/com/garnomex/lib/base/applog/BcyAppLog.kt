/*
 * Wraps the TeaAgent and AppLog event SDK: init configures it, registers this object for
 * device-config callbacks and installs a logger that writes to Logcat only when App.debug() is
 * true. The id getters read the SDK and turn null into an empty string. Each callback runs
 * onActivate, which caches the server device id and install id, notifies registered
 * ActivateListener instances when either value changes, and saves both to the default KV store. A
 * listener registered after activation is called at once with the cached pair.
 */
package com.garnomex.lib.base.applog

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.garnomex.lib.base.App
import com.garnomex.lib.base.app.AppProperties
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.sp.SPHelper
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.collection.d
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.EventVerify
import com.ss.android.common.applog.NetUtil
import com.ss.android.common.applog.TeaAgent
import com.ss.android.common.applog.TeaAgentHelper
import com.ss.android.common.applog.TeaConfig
import com.ss.android.common.applog.TeaConfigBuilder
import com.ss.android.common.c_2
import com.ss.android.deviceregister.i
import org.json.JSONObject

object BcyAppLog : i.a_2 {
    const val TAG = "BcyAppLog"

    const val ET_LOG_URL = "https://events.example"

    private val LISTENERS: d<ActivateListener> = d()
    /**
     * These hold the last non-empty ids seen by onActivate and stay null until activation, which
     * isActivated relies on.
     */
    private var deviceId: String? = null
    private var installId: String? = null

    @JvmStatic
    fun init(context: Context, switchToBdTracker: Boolean, config: TeaConfig, scanUrl: String) {
        TeaAgent.init(config)
        TeaAgentHelper.addOnDeviceConfigUpdateListener(this)

        if (App.isLocalTestChannel()) {
            if (switchToBdTracker) {
                com.bytedance.applog.util.i.a(App.getAppIdString(), true, App.context())
                com.bytedance.applog.util.i.a(App.getAppIdString(), ET_LOG_URL)
            } else {
                EventVerify.inst().setEnable(true, context)
                EventVerify.inst().setEventVerifyUrl(ET_LOG_URL)
                if (!TextUtils.isEmpty(scanUrl) && scanUrl.startsWith("byteio://"))
                    EventVerify.inst().loginEtWithScheme(scanUrl, context)
            }
        }

        setLogger()
    }

    @JvmStatic
    fun getCommonConfigBuilder(context: Context, appContext: c_2): TeaConfigBuilder {
        // All three encryption-config switches are fixed to true, so callers cannot turn
        // encryption, event v3 or recovery off through this builder.
        return TeaConfigBuilder.create(context, true, AppProperties.getChannel(), appContext)
                .setEncryptConfig(object : AppLog.ILogEncryptConfig {
                    override fun getEncryptSwitch(): Boolean {
                        return true
                    }

                    override fun getEventV3Switch(): Boolean {
                        return true
                    }

                    override fun getRecoverySwitch(): Boolean {
                        return true
                    }

                })
    }

    @JvmStatic
    fun onEventV3(event: String?, params: JSONObject?) {
        com.ss.android.common.b.a_2.a(event, params)
    }

    @JvmStatic
    fun putCommonParams(params: MutableMap<String, String?>?, isApi: Boolean) {
        NetUtil.putCommonParams(params, isApi)
    }

    @JvmStatic
    fun setLogger() {
        // Each of the five overrides maps to one Log level, from verbose through error, and drops
        // the message unless App.debug() is true.
        AppLog.setLogger(object : com.ss.android.common.util.a_2 {
            override fun a(msg: String?, t: Throwable?) {
                if (App.debug()) Log.v(TAG, msg, t)
            }

            override fun b(msg: String?, t: Throwable?) {
                if (App.debug()) Log.d(TAG, msg, t)
            }

            override fun c(msg: String?, t: Throwable?) {
                if (App.debug()) Log.i(TAG, msg, t)
            }

            override fun d(msg: String?, t: Throwable?) {
                if (App.debug()) Log.w(TAG, msg, t)
            }

            override fun e(msg: String?, t: Throwable?) {
                if (App.debug()) Log.e(TAG, msg, t)
            }

        })
    }

    @JvmStatic
    fun getDid(): String {
        // Like the other id getters below, this returns an empty string whenever the SDK returns
        // null.
        return TeaAgent.getServerDeviceId() ?: ""
    }

    @JvmStatic
    fun getIid(): String {
        return TeaAgent.getInstallId() ?: ""
    }

    @JvmStatic
    fun getClientUdid(): String {
        return TeaAgent.getClientUDID() ?: ""
    }

    @JvmStatic
    fun getUserID(): String {
        return AppLog.getUserId() ?: ""
    }

    @JvmStatic
    fun getSessionId(): String {
        return AppLog.getCurrentSessionId() ?: ""
    }

    @JvmStatic
    fun getOpenUdid(): String {
        // getSSIDs fills the supplied map, and a missing openudid entry yields an empty string.
        val ssids = HashMap<String, String>()
        AppLog.getSSIDs(ssids)
        return ssids["openudid"] ?: ""
    }

    @JvmStatic
    fun getUserUniqueID(): String {
        return AppLog.getUserUniqueId() ?: ""
    }

    @JvmStatic
    fun getAbSdkVersion(): String {
        return AppLog.getAbSDKVersion() ?: ""
    }

    /**
     * 切换埋点 SDK，切换到 BdTracker 时保留原有的 ab sdk 版本
     *
     * @param switchToBdtracker true 切换到 BdTracker
     */
    @JvmStatic
    fun switchToBdTracker(switchToBdtracker: Boolean) {
        val abSDKVersion = AppLog.getAbSDKVersion()
        AppLog.setSwitchToBdtracker(switchToBdtracker)
        if (switchToBdtracker) {
            AppLog.setAbSDKVersion(abSDKVersion)
        }
    }

    @JvmStatic
    fun registerActivateListener(listener: ActivateListener) {
        if (!LISTENERS.c(listener)) {
            LISTENERS.a(listener)
        }
        // If both ids are already cached, the listener is called immediately. Otherwise it first
        // hears from onActivate.
        val deviceId = this.deviceId ?: return
        val installId = this.installId ?: return
        listener.onActivate(deviceId, installId)
    }

    @JvmStatic
    fun isActivated(): Boolean {
        return deviceId != null && installId != null
    }

    @JvmStatic
    fun onActivate() {
        val did = TeaAgent.getServerDeviceId()
        val iid = TeaAgent.getInstallId()
        // Listeners fire only when both ids are non-empty and at least one differs from the cached
        // pair. For example, a repeated callback with the same did and iid notifies nobody, while
        // a new iid with an unchanged did notifies every listener.
        if (!did.isNullOrEmpty() && !iid.isNullOrEmpty() && (deviceId != did || installId != iid)) {
            Logger.i(TAG, "onActivate $did $iid")
            deviceId = did.also { deviceId = it }
            installId = iid.also { installId = it }
            for (listener in LISTENERS) {
                listener?.onActivate(deviceId!!, installId!!)
            }
        }
        // These writes run on every call, even when the ids are unchanged or empty.
        KV.defaultKV().put(KV_DID, did)
        KV.defaultKV().put(KV_IID, iid)
        // The did is also saved under KV_DID_NOT_BOE only while the boe_enabled preference is off,
        // so getDidNotBoe returns the last non-empty did seen outside that mode.
        if (!SPHelper.getBoolean(App.context(), "bcy_ttnet_boe_config", "boe_enabled", false) && !TextUtils.isEmpty(did)) {
            KV.defaultKV().put(KV_DID_NOT_BOE, did)
        }
    }

    fun getDidNotBoe(): String {
        return KV.defaultKV().getString(KV_DID_NOT_BOE) ?: ""
    }

    /**
     * All three SDK callbacks log and then call onActivate, so the first one that arrives with
     * both ids triggers listener notification.
     */
    override fun onRemoteConfigUpdate(success: Boolean, noPreviousDid: Boolean) {
        Logger.i(TAG, "onRemoteConfigUpdate ${success} ${noPreviousDid} ${TeaAgent.getServerDeviceId()} ${TeaAgent.getInstallId()}")
        onActivate()
    }

    override fun onDidLoadLocally(success: Boolean) {
        Logger.i(TAG, "onDidLoadLocally ${success} ${TeaAgent.getServerDeviceId()} ${TeaAgent.getInstallId()}")
        onActivate()
    }

    override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {
        Logger.i(TAG, "onDeviceRegistrationInfoChanged $did $iid")
        onActivate()
    }

    interface ActivateListener {
        fun onActivate(deviceId: String, installId: String)
    }

    /**
     * These are the keys under which onActivate persists the ids.
     */
    const val KV_DID = "bcy_device_id"
    const val KV_DID_NOT_BOE = "kv_did_not_boe"
    const val KV_IID = "bcy_install_id"
}
