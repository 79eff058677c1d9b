/*
 * Holds a gift record that Gson reads through the SerializedName keys, with id, icon and name as
 * non-null strings and type as an Int. Each string setter first passes the new value to
 * PatchProxy.proxy along with the static changeQuickRedirect that all instances share. If the
 * returned result reports isSupported, the assignment is skipped and the old value stays;
 * otherwise the value is stored. The getters turn a null backing field into an empty string.
 */
package com.garnomex.commonbiz.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GameGift : Serializable {
    @SerializedName("id")
    var id: String = ""
        get() {
            // Gson may leave the field null despite the declared type
            return field ?: ""
        }
        set(id) {
            if (PatchProxy.proxy(arrayOf<Any>(id), this, changeQuickRedirect, false, 19822)
                    .isSupported) {
                return
            }
            field = id
        }

    /**
     * -1 is the initial value, and it stays in place until deserialization or the setter writes a
     * type.
     */
    @SerializedName("type")
    var type: Int = -1

    @SerializedName("icon")
    var icon: String = ""
        get() {
            return field ?: ""
        }
        set(icon) {
            if (PatchProxy.proxy(arrayOf<Any>(icon), this, changeQuickRedirect, false, 19821)
                    .isSupported) {
                return
            }
            field = icon
        }

    @SerializedName("name")
    var name: String = ""
        get() {
            return field ?: ""
        }
        set(name) {
            if (PatchProxy.proxy(arrayOf<Any>(name), this, changeQuickRedirect, false, 19823)
                    .isSupported) {
                return
            }
            field = name
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
