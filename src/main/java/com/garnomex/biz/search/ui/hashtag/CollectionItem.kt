/*
 * Gson-mapped model for one collection entry. Each field is bound to a JSON key by
 * @SerializedName, and the defaults below remain when a key is absent. It also carries a request
 * id through RequestIdAware and a load time that Gson skips.
 */
package com.garnomex.biz.search.ui.hashtag

import com.garnomex.lib.net.response.RequestIdAware
import com.google.gson.annotations.SerializedName

class CollectionItem : RequestIdAware {
    @SerializedName("id")
    var itemId: String? = null
    @SerializedName("name")
    var itemName: String? = null
    @SerializedName("type")
    var itemType: String? = null
    /**
     * Counts default to 0, and followStatus to false, when the key is missing.
     */
    @SerializedName("post_count")
    var postCount: Int = 0

    @SerializedName("follow_count")
    var followCount: Int = 0
    @SerializedName("cover")
    var cover: String? = null
    @SerializedName("nickname")
    var nickname: String? = null
    @SerializedName("event_id")
    var eventId: String? = null
    //是否关注集合
    @SerializedName("follow_status")
    var followStatus: Boolean = false
    @SerializedName("log_param")
    var logParam: String? = null


    @Transient
    var loadTime: Long = 0

    /**
     * This field has no annotation, so Gson maps it under its own name, requestID.
     */
    private var requestID: String? = null

    override fun getRequestID(): String? = requestID

    override fun setRequestID(requestID: String?) {
        this.requestID = requestID
    }
}
