/*
 * Stores two bookshelf values in the default key-value store: a "latest" integer and a red-dot
 * flag. Each accessor first asks PatchProxy with its own index. When the proxy reports the call as
 * supported, the proxy's result (or nothing, for setters) replaces the normal body. setRedDot also
 * posts a BookshelfDotState event so that subscribers learn of the change. hasRedDot reports the
 * flag only while a user session is logged in.
 */
package com.garnomex.biz.comic.util

import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.comic.b.BookshelfDotState
import com.garnomex.lib.base.kv.KV
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

object BookshelfPrefs {

    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    const val latestKey = "bookshelf_latest"
    const val redDotKey = "bookshelf_red_dot"

    /**
     * store latest value in defaultKV
     */
    @JvmStatic
    fun setLatest(type: Int) {
        if (PatchProxy.proxy(arrayOf(type), null, patchRedirect, true, 4448).isSupported) {
            return
        }
        KV.defaultKV().put(latestKey, type)
    }

    @JvmStatic
    fun getLatest(): Int {
        val result = PatchProxy.proxy(emptyArray<Any>(), null, patchRedirect, true, 4449)
        if (result.isSupported) return result.result as Int
        return KV.defaultKV().getInt(latestKey)
    }

    /**
     * stores the red dot flag and posts it through EventBus
     */
    @JvmStatic
    fun setRedDot(show: Boolean) {
        // The Boolean is passed to the proxy as a byte, 1 for true and 0 for false, rather than as
        // a boxed Boolean.
        if (PatchProxy.proxy(arrayOf<Any>(if (show) 1.toByte() else 0.toByte()), null, patchRedirect, true, 4451).isSupported) {
            return
        }
        KV.defaultKV().put(redDotKey, show)
        // The event is posted after the write, so a subscriber that calls hasRedDot in response
        // reads the new value, subject to the login check.
        EventBus.getDefault().post(BookshelfDotState(show))
    }

    @JvmStatic
    fun hasRedDot(): Boolean {
        val result = PatchProxy.proxy(emptyArray<Any>(), null, patchRedirect, true, 4450)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // When logged out this returns false but leaves the stored flag alone, so a stored true
        // shows again after login.
        return SessionManager.getInstance().isLogin && KV.defaultKV().getBool(redDotKey)
    }

}
