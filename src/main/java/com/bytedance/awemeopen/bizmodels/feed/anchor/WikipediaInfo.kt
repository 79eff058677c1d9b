/*
 * A keyword and language pair from JSON, with value equality over both fields.
 */
package com.bytedance.awemeopen.bizmodels.feed.anchor

import com.google.gson.annotations.SerializedName

class WikipediaInfo {
    @SerializedName("keyword")
    var keyword: String? = null

    @SerializedName("lang")
    var lang: String? = null

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return if (other is WikipediaInfo) {
            keyword == other.keyword && lang == other.lang
        } else {
            false
        }
    }

    /**
     * Hashes only keyword, giving 0 when it is null. This stays consistent with equals because
     * equal objects share the same keyword.
     */
    override fun hashCode(): Int {
        return if (keyword != null) keyword.hashCode() else 0
    }
}
