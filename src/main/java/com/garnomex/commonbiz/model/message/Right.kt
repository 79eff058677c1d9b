/*
 * Models a right record that Gson reads from JSON and that can be passed around through Java
 * serialization. Every field is nullable with a non-null default, so a missing key keeps its
 * default, while an explicit JSON null stores null. Equality and hashing are written out over all
 * fourteen fields, and each comparison and hash step handles null.
 */
package com.garnomex.commonbiz.model.message

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Right(
        @SerializedName("id")
        val id: Long? = 0L,
        @SerializedName("rid")
        val rid: Long? = 0L,
        @SerializedName("display_name")
        val displayName: String? = "",
        @SerializedName("type")
        val type: Int? = 0,

        @SerializedName("expire_time")
        val expireTime: Long? = 0L,

        @SerializedName("extra")
        val extra: String? = "",
        @SerializedName("status")
        val status: Int? = 0,
        @SerializedName("description")
        val description: String? = "",
        @SerializedName("link")
        val link: String? = "",
        @SerializedName("link_title")
        val linkTitle: String? = "",
        @SerializedName("available_start_time")
        val availableStartTime: Int? = 0,

        @SerializedName("available_end_time")
        val availableEndTime: Int? = 0,

        @SerializedName("active")
        val active: Boolean? = false,

        @SerializedName("own")
        val own: Boolean? = false


) : Serializable {

    // Exact class match, so subclasses never compare equal
    override fun equals(other: Any?): Boolean {
        // The same reference returns true before any field is read.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The class check above already returned for null and for any other class, so this cast
        // cannot throw.
        other as Right

        // On nullable values != compares with equals, so null matches only null: an id of null and
        // an id of 0L are unequal.
        if (id != other.id) return false
        if (rid != other.rid) return false
        if (displayName != other.displayName) return false
        if (type != other.type) return false
        if (expireTime != other.expireTime) return false
        if (extra != other.extra) return false
        if (status != other.status) return false
        if (description != other.description) return false
        if (link != other.link) return false
        if (linkTitle != other.linkTitle) return false
        if (availableStartTime != other.availableStartTime) return false
        if (availableEndTime != other.availableEndTime) return false
        if (active != other.active) return false
        if (own != other.own) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from id, with null counted as 0, so an id of null and an id of 0L hash alike even
        // though equals tells them apart.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (rid?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        // An Int field adds its own value, which is what Int.hashCode returns. With id, rid and
        // displayName all null, result is 0 before this line and 5 after it when type is 5.
        result = 31 * result + (type ?: 0)
        result = 31 * result + (expireTime?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + (status ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (linkTitle?.hashCode() ?: 0)
        result = 31 * result + (availableStartTime ?: 0)
        result = 31 * result + (availableEndTime ?: 0)
        result = 31 * result + (active?.hashCode() ?: 0)
        result = 31 * result + (own?.hashCode() ?: 0)
        // Multiplying by 31 at each step makes field order matter, and the Int arithmetic may
        // overflow and wrap.
        return result
    }
}
