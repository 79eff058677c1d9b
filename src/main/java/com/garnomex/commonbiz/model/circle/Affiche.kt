/*
 * Models a text-and-link notice with an optional image, mapped to JSON by Gson, with the image URL
 * stored under the key path, and Serializable as a whole. Its equals, hashCode and toString follow
 * data-class rules over all four properties but first defer to PatchProxy, returning its result
 * whenever that result reports isSupported.
 */
package com.garnomex.commonbiz.model.circle

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is a mutable var that feeds hashCode, so changing one after the object is put in
 * a hash-based set, or used as a map key, leaves it unfindable there.
 */
data class Affiche(
        @SerializedName("text") var text: String? = null,
        @SerializedName("content") var content: String? = null,
        @SerializedName("link") var link: String? = null,
        @SerializedName("path") var imageUrl: String? = null) : Serializable {

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19887)
        if (result.isSupported) {
            return result.result as Boolean
        }

        if (this === other) return true
        if (other !is Affiche) return false

        if (text != other.text) return false
        if (content != other.content) return false
        if (link != other.link) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19885)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // A null property adds 0. With text "a" and the rest null, the result is 97 × 31³ =
        // 2889727.
        var result = text?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19889)
        if (result.isSupported) {
            return result.result as String
        }
        return "Affiche(text=$text, content=$content, link=$link, imageUrl=$imageUrl)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
