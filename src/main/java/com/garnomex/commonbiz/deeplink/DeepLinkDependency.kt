/*
 * Gives the Zlink deep-link SDK the host app's hooks through IZlinkDepend. These cover event and
 * monitor reporting, log routing, the accepted schemes and handler activities, app and device
 * identity, the version code and privacy state. Incoming schemas and clipboard text are parsed
 * into Uri values and opened through DeepLinkDispatcher2, using the top activity or else the
 * application context. Most methods first ask PatchProxy and, when it reports the call as
 * supported, return its result instead of running the body; delayMillis and settingsRefactorEnable
 * skip that check.
 */
package com.garnomex.commonbiz.deeplink

import android.content.Context
import android.net.Uri
import com.garnomex.commonbiz.applink.AppLinkHandlerActivity
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.b_2
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.ug.sdk.deeplink.IZlinkDepend
import com.ss.android.common.applog.TeaAgent
import org.json.JSONObject

class DeepLinkDependency : IZlinkDepend {

    override fun onEvent(eventName: String?, jsonObject: JSONObject?) {

        if (PatchProxy.proxy(arrayOf<Any?>(eventName, jsonObject), this, patchRedirect, false, 18165).isSupported) {
            return
        }
        // Event name and payload are forwarded unchanged, nulls included.
        com.ss.android.common.b.a_2.a(eventName, jsonObject)
    }

    override fun log(level: Int, tag: String?, msg: String?, throwable: Throwable?) {

        if (PatchProxy.proxy(arrayOf<Any?>(level, tag, msg, throwable), this, patchRedirect, false, 18170).isSupported) {
            return
        }

        // Only the five android.util.Log levels are routed; any other level is dropped, since the
        // when has no else branch.
        when (level) {
            android.util.Log.VERBOSE -> Logger.v(tag, msg, throwable)
            android.util.Log.DEBUG -> Logger.d(tag, msg, throwable)
            android.util.Log.INFO -> Logger.i(tag, msg, throwable)
            android.util.Log.WARN -> Logger.w(tag, msg, throwable)
            android.util.Log.ERROR -> Logger.e(tag, msg, throwable)
        }
    }

    override fun getSchemeList(): MutableList<String>? {

        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18172)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as MutableList<String>?
        }

        // Builds a fresh mutable list on each call, holding the two custom schemes.
        return mutableListOf<String>("bcyapp", "bcyapp-http")
    }

    override fun getDeepLinkActivities(): MutableList<String>? {

        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18167)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as MutableList<String>?
        }

        val activityList = ArrayList<String>()
        // Both the deep-link and the app-link entry activities are reported, each by its canonical
        // class name.
        activityList.add(DeepLinkHandlerActivity::class.java.canonicalName?:"")
        activityList.add(AppLinkHandlerActivity::class.java.canonicalName?:"")

        return activityList
    }

    override fun dealWithSchema(schema: String?): Boolean {

        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(schema), this, patchRedirect, false, 18173)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }

        // A null schema is refused without reaching the dispatcher; otherwise the dispatcher's own
        // result is returned.
        if (schema==null) {
            return false
        }

        val topActivity = ActivityStack.getTopActivity()
        return DeepLinkDispatcher2.openDeepLink(topActivity ?: App.context(), Uri.parse(schema), true)
    }

    override fun dealWithClipboard(isCheckedClipboard: Boolean, text: String?): Boolean {

        // 布尔参数以 Byte 形式传入补丁代理
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>((if (isCheckedClipboard) 1 else 0).toByte(), text), this, patchRedirect, false, 18174)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }

        if (text != null) {
            val uri = Uri.parse(text)
            // Prefers the top activity and falls back to the application context.
            val context: Context? = ActivityStack.getTopActivity() ?: App.context()
            val webId = DeepLinkManager.parseWebId(uri)
            // Only text carrying a non-empty web_id query parameter logs the wap_active event and
            // stores that id.
            if (!webId.isNullOrEmpty()) {
                DeepLinkManager.logWapActive(uri, webId)
            }
            // The text is opened whether or not a web_id was found.
            DeepLinkDispatcher2.openDeepLink(context, Uri.parse(text), true)
        }
        // Returns true for any input, null text included, whatever the dispatcher did.
        return true
    }

    override fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtr: JSONObject?
    ) {

        if (PatchProxy.proxy(arrayOf<Any?>(serviceName, category, metric, logExtr), this, patchRedirect, false, 18171).isSupported){
            return
        }

        // The four monitor arguments are passed on unchanged.
        b_2.a(serviceName, category, metric, logExtr)
    }

    override fun getAppId(): String? {

        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18168)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        // The numeric app id is returned in its string form.
        return App.getAppId().toString()
    }

    override fun getDeviceId(): String? {

        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18169)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        return TeaAgent.getServerDeviceId()
    }

    override fun getUpdateVersionCode(): Long {

        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18164)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Long
        }

        // Widened to Long to match the interface's return type.
        return App.getBDUpdateVersionCode().toLong()
    }

    override fun isConfirmedPrivacy(): Boolean {

       val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18166)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }

        // Privacy counts as confirmed only when the stage service allows data collection, the same
        // check DeepLinkManager's app-link callback makes.
        return CMC.getService(IStageService::class.java).isPrivacyCollectAllowed()
    }

    override fun delayMillis(): Long {
        // Fixed value returned to the SDK, with no PatchProxy check.
        return 500
    }

    override fun settingsRefactorEnable(): Boolean {
        return true
    }

    companion object {
        /**
         * Read by the PatchProxy checks of every instance of this class.
         */
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
