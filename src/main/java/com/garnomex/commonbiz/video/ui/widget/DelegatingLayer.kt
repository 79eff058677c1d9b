/*
 * Wraps another Layer so that a subclass can override single members while the rest forward to the
 * wrapped layer through Kotlin class delegation. The overrides here forward to inner explicitly,
 * except isVisible.
 */
package com.garnomex.commonbiz.video.ui.widget

import android.view.View
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.LayerParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class DelegatingLayer internal constructor(innerLayer: Layer) : Layer by innerLayer {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The same object given to the constructor, kept so overrides and code in the same module can
     * reach the wrapped layer directly.
     */
    internal val inner: Layer = innerLayer

    override fun isVisible(): Boolean {
        // When PatchProxy reports the call as supported, its result is returned instead of the
        // normal one; the same check opens most methods below.
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21541)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Passes the wrapper rather than inner, so Layer.isVisible receives this object with any
        // subclass overrides.
        return Layer.isVisible(this)
    }

    override fun getParams(): LayerParams {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21540)
        if (proxy.isSupported) {
            return proxy.result as LayerParams
        }
        return inner.getParams()
    }

    override fun getPriority(): Int {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21539)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return inner.getPriority()
    }

    override fun getView(): View {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21542)
        if (proxy.isSupported) {
            return proxy.result as View
        }
        return inner.getView()
    }
}
