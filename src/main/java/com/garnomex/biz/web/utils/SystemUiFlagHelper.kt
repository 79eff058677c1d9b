/*
 * Reads, sets and clears bits in the system UI visibility mask of a window's decor view. The
 * Activity overloads only check for null and pass the activity's window to the Window overloads,
 * which do the bit work. Each method first offers the call to PatchProxy and returns early if
 * PatchProxy handles it. A null window or decor view turns add and remove into no-ops and makes
 * hasFlag return false.
 */
package com.garnomex.biz.web.utils

import android.app.Activity
import android.view.Window
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object SystemUiFlagHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    fun hasFlag(window: Window?, flag: Int): Boolean {
        val proxy = PatchProxy.proxy(
            arrayOf(
                window,
                flag
            ), this, changeQuickRedirect, false, 16931
        )
        // When PatchProxy handles the call, its result is cast to Boolean and returned in place of
        // the check below.
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (window == null) {
            return false
        }
        val decorView = window.decorView ?: return false

        // Returns true only if every bit of flag is set. With mask 0b1010 and flag 0b0010 the AND
        // is 0b0010, so the result is true. A flag of 0 always counts as present.
        return (decorView.systemUiVisibility and flag) == flag
    }

    fun addFlag(activity: Activity?, flag: Int) {
        if (PatchProxy.proxy(
                arrayOf(activity, flag),
                this,
                changeQuickRedirect,
                false,
                16929
            ).isSupported
        ) {
            return
        }
        if (activity == null) {
            return
        }
        addFlag(activity.window, flag)
    }

    fun addFlag(window: Window?, flag: Int) {
        if (PatchProxy.proxy(
                arrayOf(window, flag),
                this,
                changeQuickRedirect,
                false,
                16932
            ).isSupported
        ) {
            return
        }
        if (window == null) {
            return
        }
        val decorView = window.decorView ?: return
        val flags = decorView.systemUiVisibility
        // When every bit is already set, the method returns without writing systemUiVisibility
        // again.
        if ((flags and flag) == flag) {
            return
        }
        // OR keeps the bits already set: a mask of 0b0001 with flag 0b1000 becomes 0b1001.
        decorView.systemUiVisibility = flags or flag
    }

    fun removeFlag(activity: Activity?, flag: Int) {
        if (PatchProxy.proxy(
                arrayOf(activity, flag),
                this,
                changeQuickRedirect,
                false,
                16930
            ).isSupported
        ) {
            return
        }
        if (activity == null) {
            return
        }
        removeFlag(activity.window, flag)
    }

    fun removeFlag(window: Window?, flag: Int) {
        if (PatchProxy.proxy(
                arrayOf(window, flag),
                this,
                changeQuickRedirect,
                false,
                16933
            ).isSupported
        ) {
            return
        }
        if (window == null) {
            return
        }
        val decorView = window.decorView ?: return
        val flags = decorView.systemUiVisibility
        // Returns early only when none of the flag's bits are set. If even one is set, all of the
        // flag's bits are cleared below.
        if ((flags and flag) == 0) {
            return
        }
        // AND with the inverted flag clears only the flag's bits: 0b1011 with flag 0b0010 becomes
        // 0b1001.
        decorView.systemUiVisibility = flags and flag.inv()
    }
}
