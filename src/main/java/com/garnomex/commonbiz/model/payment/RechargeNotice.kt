package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The notices shown under the recharge options; null when the key is absent.
 */
class RechargeNotice : Serializable {
    @SerializedName("notices")
    var notices: List<RechargeNoticeUnit>? = null
}
