/*
 * Groups the sticker, filter and template effects chosen for an image edit as three lists of
 * EffectData that start empty and are never null.
 */
package com.garnomex.commonbiz.model.bve

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.io.Serializable

class ImageEditData: Serializable {

    var sticker : MutableList<EffectData> = arrayListOf()
        set(value) {
            // When PatchProxy reports isSupported, the setter returns before assigning, so the
            // property keeps its old list; otherwise the new list replaces it as the same
            // reference, not a copy.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 19883).isSupported) {
                return
            }
            field = value
        }

    var filter: MutableList<EffectData> = arrayListOf()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 19882).isSupported) {
                return
            }
            field = value
        }

    var template: MutableList<EffectData> = arrayListOf()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 19884).isSupported) {
                return
            }
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
