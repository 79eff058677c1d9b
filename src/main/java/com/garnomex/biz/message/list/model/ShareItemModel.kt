/*
 * Describes a shared item: title, content, cover, type, author avatar and name, and item id. Gson
 * fills these from the snake_case keys given in SerializedName. In the constructor, type defaults
 * to "note" and the other properties to empty strings. equals, hashCode and toString are written
 * out by hand but cover the same seven properties.
 */
package com.garnomex.biz.message.list.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareItemModel(
        @SerializedName("title")
        val title: String? = "",
        @SerializedName("content")
        val content: String? = "",
        @SerializedName("cover")
        val cover: String? = "",
        @SerializedName("item_type")
        val type: String? = "note",
        @SerializedName("avatar")
        val avatar: String? = "",
        @SerializedName("user_name")
        val userName: String? = "",
        @SerializedName("item_id")
        val itemId: String? = ""
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareItemModel) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (cover != other.cover) return false
        if (type != other.type) return false
        if (avatar != other.avatar) return false
        if (userName != other.userName) return false
        // All seven properties must match, so two items whose fields are all null are equal.
        return itemId == other.itemId
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        // Kotlin's hashCode on a nullable value returns 0 for null, so a null property adds 0
        // instead of throwing.
        result = 31 * result + content.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShareItemModel(title=$title, content=$content, cover=$cover, type=$type, avatar=$avatar, userName=$userName, itemId=$itemId)"
    }


}
