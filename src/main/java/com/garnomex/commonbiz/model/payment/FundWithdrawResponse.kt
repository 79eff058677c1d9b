/*
 * Gson model taking the url field of a withdraw response into withdrawUrl.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FundWithdrawResponse : Serializable {

    @SerializedName("url")
    var withdrawUrl: String? = null
}
