/*
 * Gson model for one recharge option; ticket_amount lands in extraCouponAmount, and missing
 * numeric or flag keys keep 0 and false.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RechargeAmount : Serializable {

    @SerializedName("icon_url")
    var iconUrl: String? = null

    @SerializedName("price")
    var price: Int = 0

    @SerializedName("coin_amount")
    var coinAmount: Int = 0

    @SerializedName("ticket_amount")
    var extraCouponAmount: Int = 0

    @SerializedName("default_option")
    var defaultOption: Boolean = false
}
