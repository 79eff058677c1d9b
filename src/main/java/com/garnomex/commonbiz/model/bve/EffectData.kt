/*
 * Describes one applied effect by id, name and a weight that defaults to 1. Each of equals,
 * hashCode and toString first asks PatchProxy, through changeQuickRedirect, whether a replacement
 * is registered. When the returned result reports isSupported, that result is cast and returned;
 * otherwise the hand-written body runs.
 */
package com.garnomex.commonbiz.model.bve

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.io.Serializable

data class EffectData(val id: String, val name: String, val weight: Float = 1f) : Serializable {
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19878)
        if (result.isSupported) {
            return result.result as Boolean
        }

        if (this === other) return true
        if (other !is EffectData) return false

        if (id != other.id) return false
        if (name != other.name) return false
        // Boxed Float equality: NaN equals NaN, 0.0 differs from -0.0
        if (weight.compareTo(other.weight) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19877)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        // Float.hashCode uses the same bit-based rule as the compareTo check in equals, so two
        // objects that are equal here also share a hash code, including for NaN and signed zero.
        result = 31 * result + weight.hashCode()
        return result
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19879)
        if (result.isSupported) {
            return result.result as String
        }
        return "EffectData(id=$id, name=$name, weight=$weight)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
