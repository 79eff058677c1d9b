/*
 * Names the place an event happens: a required scene name plus an optional sub-scene name that
 * defaults to null.
 */
package com.garnomex.lib.base.track.scene

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

interface IScene {

    /**
     * 场景最细分层名称
     */
    fun sceneName(): String

    /**
     * 场景二级细分层: 通常为 Dialog / PopupWindow 等浮层
     * Activity 第一层，SubScene 第二层
     */
    fun subSceneName(): String? {
        // Unless the proxy supplies a value, implementers that don't override this get null.
        val proxy = PatchProxy.proxy(arrayOf<Any>(this), null, changeQuickRedirect, true, 23395)
        return if (proxy.isSupported) proxy.result as String? else null
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
