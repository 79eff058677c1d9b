/*
 * Supplies debug overrides for the two Gecko enable checks; the switch screen sets the shared
 * enabled and contextRef fields.
 */
package com.bytedance.geckox.debugtool

import android.content.Context
import com.bytedance.geckox.GeckoGlobalManager
import com.bytedance.geckox.utils.GeckoSpUtils
import me.ele.lancet.base.Scope
import me.ele.lancet.base.a.d
import me.ele.lancet.base.a.i
import me.ele.lancet.base.a_2
import java.lang.ref.WeakReference

object GeckoDebugSwitch {
    @JvmField
    var enabled = true
    @JvmField
    var contextRef: WeakReference<Context>? = null

    @d(a = "isGeckoEnable")
    @i(a = "com.bytedance.geckox.GeckoGlobalManager", b = Scope.SELF)
    fun isGeckoEnable(): Boolean {
        // Starts from the value of a_2.e(), and a stored gecko_switch preference replaces it. The
        // preference is read with the global manager's context first, and with the screen's weakly
        // held context only when that context is null.
        var ret: Boolean = a_2.e() as Boolean
        GeckoGlobalManager.inst().context?.let {
            ret = GeckoSpUtils.get().getBoolean(it, "gecko_switch", ret)
        } ?: run {
            contextRef?.get()?.let {
                ret = GeckoSpUtils.get().getBoolean(it, "gecko_switch", ret)
            }
        }
        return ret
    }

    @d(a = "isGeckoCombineEnable")
    @i(a = "com.bytedance.geckox.GeckoGlobalManager", b = Scope.SELF)
    fun isGeckoCombineEnable(): Boolean {
       // Both values must be true, so turning the polling switch off forces false whatever a_2.e()
       // returns.
       return (a_2.e() as Boolean) && enabled
    }
}
