/*
 * Supplies label strings by overriding the base b. Several methods return event names built from a
 * prefix such as click_start, click_pause or storage_deny, with "_" plus adSuffix appended when
 * adSuffix is set, and j and p both return adLabel. The other overrides return constants (false,
 * "", null, 1) or do nothing. The name-building methods and the adLabel setter first consult
 * PatchProxy.proxy with the shared changeQuickRedirect, and they return early when it is
 * supported.
 */
package com.garnomex.biz.commerce.label

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.downloadad.a.b.b
import org.json.JSONObject

class AdButtonLabels : b() {
    /**
     * When the proxy reports support, the setter returns without storing, so adLabel keeps its
     * previous value, which starts as "embeded_ad".
     */
    var adLabel = "embeded_ad"
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 4621).isSupported) {
                return
            }
            field = value
        }
    /**
     * Null selects the bare names. For example, adSuffix = "feed" makes c() return
     * "click_start_feed" and e() return "click_feed".
     */
    var adSuffix: String? = null

    public companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? =
            null
    }

    override fun h(): Boolean {
        return false
    }

    override fun f(): String {
        return ""
    }

    /**
     * This c(String?) overload ignores its argument; the no-argument c() below builds the
     * click_start name.
     */
    override fun c(p0: String?) {
        //do nothing
    }

    override fun i(): JSONObject? {
        return null
    }

    override fun l(): Any? {
        return null
    }

    override fun j(): String {
        return adLabel
    }

    override fun c(): String {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4620)
        if (result.isSupported) {
            return result.result as String
        } else {
            return if (adSuffix != null) "click_start_$adSuffix" else "click_start"
        }
    }

    override fun m(): String {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4618)
        if (result.isSupported) {
            return result.result as String
        } else {
            return if (adSuffix != null) "click_continue_$adSuffix" else "click_continue"
        }
    }

    override fun g(): String {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4616)
        if (result.isSupported) {
            return result.result as String
        } else {
            return if (adSuffix != null) "click_pause_$adSuffix" else "click_pause"
        }
    }

    override fun a(p0: Int) {
        //do nothing
    }

    override fun e(): String {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4617)
        if (result.isSupported) {
            return result.result as String
        } else {
            return if (adSuffix != null) "click_$adSuffix" else "click"
        }
    }

    override fun n(): JSONObject? {
        return null
    }

    override fun q(): String {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4615)
        if (result.isSupported) {
            return result.result as String
        } else {
            return if (adSuffix != null) "click_install_$adSuffix" else "click_install"
        }
    }

    override fun k(): Boolean {
        return false
    }

    override fun p(): String {
        return adLabel
    }

    override fun d(): Int {
        return 1
    }

    override fun o(): String {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4619)
        if (result.isSupported) {
            return result.result as String
        } else {
            // Unlike the other built names, this one starts with storage_deny rather than click.
            return if (adSuffix != null) "storage_deny_$adSuffix" else "storage_deny"
        }
    }

}
