/*
 * Gson model keeping the trade_params object as a flat string map, null when absent.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FundCoinRechargeResponse : Serializable {

    @SerializedName("trade_params")
    var tradeParams: Map<String, String>? = null
}
