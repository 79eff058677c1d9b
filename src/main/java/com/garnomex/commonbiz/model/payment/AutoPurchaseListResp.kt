/*
 * Gson model for a list response whose item_list array becomes itemList.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AutoPurchaseListResp : Serializable {

    @SerializedName("item_list")
    var itemList: List<AutoPurchaseItem>? = null
}
