/*
 * Holds one corner image record that Gson reads from JSON through its SerializedName keys, with
 * size, position and visibility data alongside its path and uri. Its equals, hashCode and toString
 * each first call PatchProxy with the shared changeQuickRedirect field and return the proxy's
 * result when isSupported is true. Otherwise they compare, hash or print all nine constructor
 * fields.
 */
package com.garnomex.commonbiz.model.comic

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CornerPicture(
        @SerializedName("path") var path: String? = null,
        @SerializedName("type") var type: String? = null,
        @SerializedName("mid") var mid: Long = 0,
        @SerializedName("w") var w: Int = 0,
        @SerializedName("h") var h: Int = 0,
        @SerializedName("visible_level") var visibleLevel: Int = 0,
        @SerializedName("uri") var uri: String? = null,
        @SerializedName("pos_index") var posIndex: Int = 0,
        @SerializedName("desc") var desc: String? = null)
    : Serializable {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19913)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Fields are checked here in the same order hashCode uses them, so a field added to the
        // constructor must go into both methods to keep equal objects hashing alike.
        if (this === other) return true
        if (other !is CornerPicture) return false

        if (path != other.path) return false
        if (type != other.type) return false
        if (mid != other.mid) return false
        if (w != other.w) return false
        if (h != other.h) return false
        if (visibleLevel != other.visibleLevel) return false
        if (uri != other.uri) return false
        if (posIndex != other.posIndex) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19912)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Nullable strings hash through Kotlin's Any?.hashCode, which gives 0 for null instead of
        // throwing, so an instance with every default hashes to 0.
        var result = path.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + mid.hashCode()
        result = 31 * result + w
        result = 31 * result + h
        result = 31 * result + visibleLevel
        result = 31 * result + uri.hashCode()
        result = 31 * result + posIndex
        result = 31 * result + desc.hashCode()
        return result
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19914)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "CornerPicture(path=$path, type=$type, mid=$mid, w=$w, h=$h, visibleLevel=$visibleLevel, uri=$uri, posIndex=$posIndex, desc=$desc)"
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field on CornerPicture rather than behind a
         * getter.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
