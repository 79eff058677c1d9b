/*
 * Holds a price pair and a status that Gson reads from the BasePrice, ConsumerPrice and
 * priceStatus keys, all nullable so absent values stay null. As in CornerPicture, each override
 * first tries PatchProxy and otherwise compares, hashes or prints the three fields.
 */
package com.garnomex.commonbiz.model.comic

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PriceUnite(
        @SerializedName("BasePrice") var basePrice: Int? = null,
        @SerializedName("ConsumerPrice") var consumerPrice: Int? = null,
        @SerializedName("priceStatus") var priceStatus: Int? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19917)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true
        if (other !is PriceUnite) return false

        // Comparing nullable Ints with != treats two nulls as equal, so two objects with every
        // field missing are equal.
        if (basePrice != other.basePrice) return false
        if (consumerPrice != other.consumerPrice) return false
        if (priceStatus != other.priceStatus) return false

        return true
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19916)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // For example, basePrice 1 with the others null gives 1, then 31, then 961, since null
        // hashes to 0.
        var result = basePrice.hashCode()
        result = 31 * result + consumerPrice.hashCode()
        result = 31 * result + priceStatus.hashCode()
        return result
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19920)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "PriceUnite(basePrice=$basePrice, consumerPrice=$consumerPrice, priceStatus=$priceStatus)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
