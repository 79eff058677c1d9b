/*
 * Extends com.ss.android.account.a.a_2 and routes its verification calls to a BdTuring client.
 * a(context) builds that client from app identity values and a logging hook, and it must run
 * first. Every later call reaches the client through turingClient?, so before a(context) runs
 * those calls do nothing. Each verification request pushes the current did and iid into the client
 * before starting on an activity. VerifyCallback posts AuthStep events on EventBus and forwards
 * results to the account library's callback.
 */
package com.garnomex.commonbiz.auth.account

import android.app.Activity
import android.content.Context
import com.garnomex.commonbiz.auth.model.AuthStep
import com.garnomex.lib.base.App
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.bdturing.BdTuringConfig
import com.bytedance.bdturing.b_2
import com.bytedance.bdturing.g.a.j
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Locale

class BdTuringAccountAuth : com.ss.android.account.a.a_2() {

    /**
     * Null until a(context) runs. It holds the client that the verification override,
     * startVerification and release all go through.
     */
    private var turingClient: com.bytedance.bdturing.a_2? = null

    override fun a(context: Context?): Boolean {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context),
            this,
            changeQuickRedirect,
            false,
            17255
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // The builder receives the app id as a string, the app name, the version name, the default
        // locale's language, the channel, and a logging lambda that forwards to logEvent. The
        // context passed in is set last.
        val turingConfig = BdTuringConfig.a_2()
            .a(App.getAppId().toString())
            .b(App.getAppName())
            .c(App.getBDVersionName())
            .d(Locale.getDefault().language)
            .f(App.getChannel())
            .a { event, paramsJson ->
                logEvent(
                    event,
                    paramsJson
                )
            }
            .a(context)

        // A repeated call replaces the stored client with one built from the new config. The
        // method returns true whenever its body runs.
        turingClient = com.bytedance.bdturing.a_2.a().a(turingConfig)
        return true
    }

    override fun a(i: Int, s: String?, callback: com.ss.android.account.a.b.a_2?) {
        if (PatchProxy.proxy(
                arrayOf(i, s, callback),
                this,
                changeQuickRedirect,
                false,
                17253
            ).isSupported
        ) {
            return
        }
        // AuthStep(0) is posted before the client is used, so subscribers receive it even when
        // turingClient is still null.
        EventBus.getDefault().post(AuthStep(0))

        val did = BcyAppLog.getDid()
        val iid = BcyAppLog.getIid()
        // did and iid are read again on each request and set on the client's c() object before
        // verification starts.
        turingClient?.c()?.apply {
            b(did)
            a(iid)
        }
        val activity: Activity = ActivityStack.getValidTopActivity()
        // A null s becomes an empty string before it is wrapped in j; for example, s = null gives
        // j(""). The account callback is wrapped in a VerifyCallback.
        turingClient?.a(
            activity, j(s?:""), VerifyCallback(callback)
        )
    }

    /**
     * Refreshes did and iid in the same way as the override above, but uses a caller-built request
     * and callback and posts no AuthStep event.
     */
    fun startVerification(
        activity: Activity?,
        request: com.bytedance.bdturing.g.a.a_2,
        callback: b_2
    ) {
        if (PatchProxy.proxy(
                arrayOf(activity, request, callback),
                this,
                changeQuickRedirect,
                false,
                17251
            ).isSupported
        ) {
            return
        }

        val did = BcyAppLog.getDid()
        val iid = BcyAppLog.getIid()
        turingClient?.c()?.apply {
            b(did)
            a(iid)
        }
        turingClient?.a(activity, request, callback)
    }

    fun release() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                17254
            ).isSupported
        ) {
            return
        }
        turingClient?.b()
    }

    /**
     * Wraps the account library's callback. Both branches ignore errorCode and the JSON payload,
     * and both accept a null callback.
     */
    class VerifyCallback internal constructor(private val callback: com.ss.android.account.a.b.a_2?) :
        b_2 {

        override fun a(errorCode: Int, data: JSONObject?) {
            if (PatchProxy.proxy(
                    arrayOf(errorCode, data),
                    this,
                    changeQuickRedirect,
                    false,
                    17250
                ).isSupported
            ) {
                return
            }
            callback?.a()
        }

        override fun b(errorCode: Int, result: JSONObject?) {
            if (PatchProxy.proxy(
                    arrayOf(errorCode, result),
                    this,
                    changeQuickRedirect,
                    false,
                    17249
                ).isSupported
            ) {
                return
            }
            // AuthStep(1) is posted before the wrapped callback runs, so subscribers receive it
            // even when callback is null.
            EventBus.getDefault().post(AuthStep(1))
            callback?.b()
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        private fun logEvent(event: String?, paramsJson: JSONObject?) {
            if (PatchProxy.proxy(
                    arrayOf(event, paramsJson),
                    null,
                    changeQuickRedirect,
                    true, 17252
                ).isSupported
            ) {
                return
            }
           BcyAppLog.onEventV3(
                event, paramsJson
            )
        }
    }
}
