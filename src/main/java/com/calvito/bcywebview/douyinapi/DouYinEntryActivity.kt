/*
 * Receives the platform callback in a short-lived activity. onCreate hands the launching intent,
 * with this activity as the a_2 handler, to the API object from DouyinApiHolder. The overridden a
 * callbacks then report the outcome to e.a and finish. Every method first asks PatchProxy with its
 * own id and skips its body when the proxy reports support.
 */
package com.calvito.bcywebview.douyinapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garnomex.commonbiz.auth.thirdplatform.douyin.DouyinApiHolder
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.account.platform.douyin.e
import com.bytedance.sdk.open.aweme.a.b.a_2
import com.bytedance.sdk.open.aweme.authorize.model.Authorization

/**
 * 抖音API入口Activity
 * 用于处理抖音开放平台的回调
 */
class DouYinEntryActivity : Activity(), a_2 {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 2081)
        if (proxy.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.douyinapi.DouYinEntryActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        
        // 处理抖音SDK的回调intent
        DouyinApiHolder.getApi(this)?.a(intent, this)
        ActivityAgent.onTrace("com.calvito.bcywebview.douyinapi.DouYinEntryActivity", "onCreate", false)
    }

    /**
     * Only an Authorization.Response is passed to e.a, and any other type or null skips it. Once
     * the patch check falls through, the activity finishes in every case.
     */
    override fun a(resp: com.bytedance.sdk.open.aweme.a.c.b?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(resp), this, changeQuickRedirect, false, 2080)
        if (proxy.isSupported) {
            return
        }
        
        if (resp is Authorization.Response) {
            // 传递授权结果
            e.a(resp)
        }
        
        // 关闭当前Activity
        finish()
    }

    /**
     * Unlike the response path, e.a is always called here, with null, and the intent argument is
     * never read.
     */
    override fun a(intent: Intent?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(intent), this, changeQuickRedirect, false, 2084)
        if (proxy.isSupported) {
            return
        }
        
        // 以空结果结束授权
        e.a(null)
        finish()
    }

    override fun a(req: com.bytedance.sdk.open.aweme.a.c.a_2?) {}

    override fun onResume() {
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2083)
        if (proxy.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.douyinapi.DouYinEntryActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.calvito.bcywebview.douyinapi.DouYinEntryActivity", "onResume", false)
    }

    override fun onStart() {
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2082)
        if (proxy.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.douyinapi.DouYinEntryActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.calvito.bcywebview.douyinapi.DouYinEntryActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean reaches the proxy as a Byte: 1 for true, 0 for false.
        val proxy = PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 2085)
        if (proxy.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.douyinapi.DouYinEntryActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
