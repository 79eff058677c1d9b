/*
 * Holds an optional Activity next to a Context, so callers can use the Activity when one exists.
 * Both constructors store the application context, and context() can later replace it with any
 * context.
 */
package com.garnomex.lib.videocore.context

import android.app.Activity
import android.content.Context
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 *
 * @Title  : ContextDelegate.kt
 * @Desc   : context对象代理，有activity对象的话优化使用
 *
 */
class ContextDelegate {
    /**
     * This is null when the delegate was built from a Context that is not an Activity.
     */
    var activity: Activity?
    var context: Context
        private set

    constructor(activity: Activity) {
        this.activity = activity
        this.context = activity.applicationContext
    }

    constructor(context: Context) {
        this.activity = context as? Activity
        this.context = context.applicationContext
    }

    /**
     * Stores the given context as it is, without switching to its application context as the
     * constructors do; activity is left unchanged.
     */
    fun context(context: Context) {
        // When PatchProxy reports the call as supported, the assignment is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, patchRedirect, false, 24520).isSupported) {
            return
        }
        this.context = context
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24521)
        if (result.isSupported) {
            return result.result as String
        }
        return "ContextDelegate(activity=$activity, context=$context)"
    }
}
