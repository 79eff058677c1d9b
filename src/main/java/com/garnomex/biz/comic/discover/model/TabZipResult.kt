/*
 * Holds two mutable flags for a tab zip load: whether it came from cache and whether it succeeded.
 */
package com.garnomex.biz.comic.discover.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class TabZipResult(var fromCache: Boolean, var isSuccess: Boolean) {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * A supported proxy result is cast to String and returned in place of the generated text.
     */
    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 3952)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "TabZipResult(fromCache=$fromCache, isSuccess=$isSuccess)"

    }
}
