package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One coupon received: where it came from, how much, and when it expires (in seconds).
 */
class CouponRecord : Serializable {
    @SerializedName("source")
    var source: String? = null

    @SerializedName("amount")
    var amount: Int = 0

    @SerializedName("expire")
    var expire: Long = 0
}
