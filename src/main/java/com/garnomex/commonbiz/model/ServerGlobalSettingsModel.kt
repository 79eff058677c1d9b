/*
 * Keeps a single config string, empty at first; its setter asks PatchProxy.proxy first and keeps
 * the old value when the result reports isSupported.
 */
package com.garnomex.commonbiz.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.Serializable

class ServerGlobalSettingsModel : Serializable {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var config: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this,
                    changeQuickRedirect, false, 19854).isSupported) return
            field = value
        }
}
