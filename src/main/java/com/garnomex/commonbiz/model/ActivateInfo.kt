/*
 * Holds one value read by Gson from first_install_time, with hand-written equals, hashCode and
 * toString. Before running its own body, each of hashCode and toString first calls PatchProxy with
 * the shared changeQuickRedirect and returns the proxy's result whenever isSupported is true.
 */
package com.garnomex.commonbiz.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActivateInfo(
    @SerializedName("first_install_time")
    val firstInstallTime: Int = 0
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivateInfo) return false

        // Equality rests on firstInstallTime alone, which matches hashCode below.
        if (firstInstallTime != other.firstInstallTime) return false

        return true
    }

    override fun hashCode(): Int {
        var _hashCode = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19757)
        if (_hashCode.isSupported) {
            return _hashCode.result as Int
        }
        // The hash is the value itself, so a firstInstallTime of 5 hashes to 5.
        return firstInstallTime
    }

    override fun toString(): String {
        var _hashCode = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19758)
        if (_hashCode.isSupported) {
            return _hashCode.result as String

        }
        return "ActivateInfo(firstInstallTime=$firstInstallTime)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
