/*
 * Supplies the double-tap like popup as a zero-argument function, building it through
 * DoubleLikePopup.create() on each invoke.
 */
package com.garnomex.biz.item.detail.article.view

import com.garnomex.commonbiz.doublelike.DoubleLikePopup
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object DoubleClickAnimViewProvider : Function0<DoubleLikePopup?> {
    override fun invoke(): DoubleLikePopup? {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 6336)
        if (proxy.isSupported) {
            // A supported patch result replaces the created popup with whatever the proxy returns,
            // which may be null.
            return proxy.result as DoubleLikePopup?
        }
        return DoubleLikePopup.create()
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
