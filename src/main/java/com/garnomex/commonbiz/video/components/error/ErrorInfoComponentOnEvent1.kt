/*
 * Acts as a Kotlin bound mutable property reference to an ErrorInfoComponent's errorLayer. Reads
 * and writes go straight to that property on the receiver given at construction, and each one
 * first lets the patch proxy take over the call.
 */
package com.garnomex.commonbiz.video.components.error

import com.garnomex.lib.videocore.ui.layer.IVideoLayer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ErrorInfoComponentOnEvent1(errorInfoComponent : ErrorInfoComponent) : MutablePropertyReference0Impl(errorInfoComponent, ErrorInfoComponent::class.java, "errorLayer", "getErrorLayer()Lcom/garnomex/lib/videocore/ui/layer/IVideoLayer;", 0) {
    companion object {
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect? = null
    }

    /**
     * Yields the patch result if the patch handles the call; otherwise yields the receiver's
     * errorLayer as it is now.
     */
    override fun get(): Any? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19528)
        if (proxy.isSupported) {
            return proxy.result
        }
        return (receiver as ErrorInfoComponent).errorLayer
    }

    /**
     * The cast to IVideoLayer throws on a null or non-layer value, so such a value never reaches
     * errorLayer.
     */
    override fun set(value: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19527).isSupported) {
            return
        }
        (receiver as ErrorInfoComponent).errorLayer = value as IVideoLayer
    }
}
