/*
 * Gson model of a collection with its tags, counts and owning user. Because initializers run,
 * nullable fields stay null and numeric fields stay 0 when their key is absent.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CollectInfo : Serializable {
    @SerializedName("collection_id")
    var collectionId: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("tags")
    var tags: List<CircleStatus>? = null

    @SerializedName("intro")
    var intro: String? = null

    @SerializedName("cover_uri")
    var cover: String? = null

    @SerializedName("collection_type")
    var collectionType: String? = null

    @SerializedName("mtime")
    var time: Long = 0

    @SerializedName("article_num")
    var articleNum: Long = 0

    @SerializedName("pv")
    var pv: Long = 0

    @SerializedName("subscribe_num")
    var subscribeNum: Long = 0

    @SerializedName("since")
    var since: String? = null

    @SerializedName("user")
    var user: User? = null

    /**
     * Filled from the JSON key bClosed, not closed.
     */
    @SerializedName("bClosed")
    var closed: Boolean = false

    /**
     * Has no annotation, so Gson maps it under its own name; it starts false.
     */
    var selected: Boolean = false
}
