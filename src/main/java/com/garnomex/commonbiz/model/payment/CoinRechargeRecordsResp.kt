/*
 * Gson wrapper for recharge records: the item_list array fills itemList, otherwise it stays null.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CoinRechargeRecordsResp : Serializable {

    @SerializedName("item_list")
    var itemList: List<CoinRechargeRecord>? = null
}
