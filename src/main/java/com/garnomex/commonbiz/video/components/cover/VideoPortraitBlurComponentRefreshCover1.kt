/*
 * Acts as a Kotlin bound mutable property reference to a VideoPortraitBlurComponent's coverLayer.
 * get and set read and write that property directly on the receiver passed to the constructor, and
 * each first gives the patch proxy a chance to handle the call.
 */
package com.garnomex.commonbiz.video.components.cover

import com.garnomex.lib.videocore.ui.layer.IVideoLayer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class VideoPortraitBlurComponentRefreshCover1(receiver : VideoPortraitBlurComponent) : MutablePropertyReference0Impl(receiver, VideoPortraitBlurComponent::class.java, "coverLayer", "getCoverLayer()Lcom/garnomex/lib/videocore/ui/layer/IVideoLayer;", 0) {
    companion object {
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect? = null
    }

    /**
     * Returns the patch result when the patch handles the call; otherwise returns the receiver's
     * current coverLayer.
     */
    override fun get(): Any? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19288)
        if (proxy.isSupported) {
            return proxy.result
        }
        return (receiver as VideoPortraitBlurComponent).coverLayer
    }

    /**
     * The IVideoLayer cast makes a null or wrongly typed value throw instead of being stored.
     */
    override fun set(value: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19287).isSupported) {
            return
        }
        (receiver as VideoPortraitBlurComponent).coverLayer = value as IVideoLayer
    }
}
