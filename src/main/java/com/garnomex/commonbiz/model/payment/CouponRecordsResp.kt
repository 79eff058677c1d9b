/*
 * Gson wrapper mapping the item_list array of coupon records into itemList.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CouponRecordsResp : Serializable {

    @SerializedName("item_list")
    var itemList: List<CouponRecord>? = null
}
