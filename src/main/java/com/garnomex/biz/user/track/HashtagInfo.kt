/*
 * Holds one hashtag entry as four nullable strings whose JSON keys come from the SerializedName
 * annotations, not from the property names.
 */
package com.garnomex.biz.user.track

import com.google.gson.annotations.SerializedName

class HashtagInfo {
    @SerializedName("hashtag_id")
    var hashtagId: String? = null

    @SerializedName("hashtag_name")
    var hashtagName: String? = null

    @SerializedName("hashtag_type")
    var hashtagType: String? = null

    @SerializedName("wid")
    var workId: String? = null
}
