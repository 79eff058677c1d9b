/*
 * Gson model whose item_list array maps to itemList; a missing key leaves it null.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CoinConsumeRecordsResp : Serializable {

    @SerializedName("item_list")
    var itemList: List<CoinConsumeRecord>? = null
}
