/*
 * Serializable holder for a single server-sent config string. The string starts empty and changes
 * only through its setter.
 */
package com.garnomex.commonbiz.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

class ServerGlobalSettings : Serializable {
    var config: String = ""
        set(config) {
            // When a Robust patch handles the setter, the backing field is left for the patch to
            // set and is not written here.
            if (PatchProxy.isSupport(arrayOf<Any>(config), this, changeQuickRedirect, false, 19551, arrayOf<Class<out Any>>(String::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(config), this, changeQuickRedirect, false, 19551, arrayOf<Class<out Any>>(String::class.java), Void.TYPE)
                return
            }
            field = config
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
