/*
 * Wraps one gallery image's URL struct so it can be serialized and compared by value. Equality and
 * hash depend only on urlStruct.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model

import com.bytedance.awemeopen.bizmodels.feed.ImageUrlStruct

import java.io.Serializable

class PhotoModel : Serializable {
    var urlStruct: ImageUrlStruct? = null // 图集图片地址Struct

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        return try {
            val m = other as PhotoModel
            urlStruct == m.urlStruct
        } catch (e: Exception) {
            false
        }
    }

    override fun hashCode(): Int {
        // A null urlStruct hashes to 0 through Kotlin's nullable hashCode, which agrees with
        // equals treating two null structs as equal.
        return urlStruct.hashCode()
    }
}
