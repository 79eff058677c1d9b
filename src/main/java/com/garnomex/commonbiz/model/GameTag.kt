/*
 * Holds a tag record from JSON: an Int tagId, plus name and schema strings whose getters return an
 * empty string when the backing field is null. Each string setter goes through PatchProxy.proxy
 * with the class-wide changeQuickRedirect. It returns early, keeping the previous value, whenever
 * the proxy result reports isSupported.
 */
package com.garnomex.commonbiz.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GameTag : Serializable {
    @SerializedName("tag_id")
    var tagId: Int = -1

    @SerializedName("tag_name")
    var tagName: String = ""
        get() {
            // Gson may leave the field null despite the declared type
            return field ?: ""
        }
        set(tagName) {
            if (PatchProxy.proxy(arrayOf<Any>(tagName), this, changeQuickRedirect, false, 19827)
                    .isSupported) {
                return
            }
            field = tagName
        }

    @SerializedName("schema")
    var schema: String = ""
        get() {
            return field ?: ""
        }
        set(schema) {
            if (PatchProxy.proxy(arrayOf<Any>(schema), this, changeQuickRedirect, false, 19826)
                    .isSupported) {
                return
            }
            field = schema
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
