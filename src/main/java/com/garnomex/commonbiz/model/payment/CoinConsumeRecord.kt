package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One coin spending: what was bought, how many coins, and when (in seconds).
 */
class CoinConsumeRecord : Serializable {
    @SerializedName("purchase_item")
    var purchaseItem: PurchaseItem? = null

    @SerializedName("amount")
    var amount: Int = 0

    @SerializedName("time")
    var time: Long = 0

    class PurchaseItem : Serializable {
        @SerializedName("title")
        var title: String? = null
    }
}
