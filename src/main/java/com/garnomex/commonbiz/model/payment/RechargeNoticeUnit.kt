/*
 * Gson model for a notice text with an optional help link name and URL, each null when absent.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RechargeNoticeUnit : Serializable {
    @SerializedName("notice")
    var notice: String? = null

    @SerializedName("help_name")
    var helpName: String? = null

    @SerializedName("help_url")
    var helpUrl: String? = null
}
