/*
 * Implements c for ComicDetailActivity. b is true while the shared IntRef holds zero or more, a
 * always returns false, and c returns the activity's coordinatorLayout.
 */
package com.garnomex.biz.comic.detail

import android.view.View

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import me.everything.a.a.a.a.c

import kotlin.jvm.internal.Ref

class ScrollTarget(private val activity: ComicDetailActivity, private val ref: Ref.IntRef) : c {

    /**
     * The IntRef is shared with whoever created this object, so its later writes change the
     * answer: -1 gives false, 0 gives true.
     */
    override fun b(): Boolean {
        return ref.element >= 0
    }

    override fun a(): Boolean {
        return false
    }

    override fun c(): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 3623)
        if (result.isSupported) {
            return result.result as View
        }
        return activity.coordinatorLayout
    }

    companion object {
        // Redirect target installed by the hotfix runtime
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
