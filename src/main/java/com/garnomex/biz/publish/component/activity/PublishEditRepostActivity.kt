/*
 * Marks the repost publishing screen's arguments with the "edit" scene. Each override first asks
 * PatchProxy.proxy whether the call is handled elsewhere and returns early if so. Otherwise
 * onCreate, onStart and onResume wrap the parent's call in ActivityAgent traces, with a start
 * trace before it and an end trace after it.
 */
package com.garnomex.biz.publish.component.activity

import android.os.Bundle
import com.garnomex.biz.publish.component.model.PublishArguments
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PublishEditRepostActivity : PublishRepostActivity() {
    override fun initArgs() {
        // The parent's setup runs first, so the scene written below is the last one set. If
        // arguments is null, the assignment is skipped and nothing changes.
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10150).isSupported) return
        super.initArgs()
        val publishArguments: PublishArguments? = arguments
        publishArguments?.scenes = "edit"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 10147).isSupported) return
        // The true/false trace pair brackets only the parent's onCreate, so the traced span covers
        // exactly that call.
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishEditRepostActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishEditRepostActivity", "onCreate", false)
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10149).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishEditRepostActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishEditRepostActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10148).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishEditRepostActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishEditRepostActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf(hasFocus), this, changeQuickRedirect, false, 10151).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishEditRepostActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
