package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One notice of a feed's notice carousel (NoticeDetail.notices).
 */
class Notice : Serializable {
    @SerializedName("content")
    var content: String? = null

    @SerializedName("link")
    var link: String? = null

    /**
     * A JSON object string, added to the notice's click and impression events.
     */
    @SerializedName("log_param")
    var logParam: String? = null

    /**
     * Set once the notice's impression is logged; not part of the data.
     */
    @Transient
    var isImpressed: Boolean = false
}
