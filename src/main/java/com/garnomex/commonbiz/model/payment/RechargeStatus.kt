/*
 * Gson model grouping the recharge options list, the account balance and the recharge notice from
 * one response; any missing part stays null.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RechargeStatus : Serializable {

    @SerializedName("recharge_options")
    var amounts: List<RechargeAmount>? = null

    @SerializedName("virtual_account_balance")
    var balance: VirtualAccountBalance? = null

    @SerializedName("recharge_notice")
    var notice: RechargeNotice? = null

}
