/*
 * Acts as a bound property reference to GestureLayerComponent's layerView and reads it from the
 * stored receiver on each get, unless PatchProxy reports the call as supported and supplies the
 * result.
 */
package com.garnomex.commonbiz.video.components.gesture

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.PropertyReference0Impl

class LayerViewReference internal constructor(receiver: GestureLayerComponent) : PropertyReference0Impl(receiver, GestureLayerComponent::class.java, "layerView", "getLayerView()Landroid/view/View;", 0) {

    override fun get(): Any? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19534)
        if (proxy.isSupported) {
            return proxy.result
        }
        // The cast holds because the constructor accepts only a GestureLayerComponent receiver.
        return (this.receiver as GestureLayerComponent).layerView
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
