package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One coin recharge: its text, price (in hundredths), status code and time (in seconds).
 */
class CoinRechargeRecord : Serializable {
    @SerializedName("info")
    var info: String? = null

    @SerializedName("price")
    var price: Int = 0

    @SerializedName("status")
    var statusCode: Int = 0

    @SerializedName("time")
    var time: Long = 0

    /**
     * The status whose code matches statusCode; null for an unknown code.
     */
    val status: RechargeRecordStatus?
        get() = RechargeRecordStatus.values().firstOrNull { it.status == statusCode }
}
