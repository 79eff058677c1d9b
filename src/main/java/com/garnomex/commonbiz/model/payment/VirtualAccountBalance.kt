/*
 * Gson model for coin and coupon balances and the first-recharge state. firstRecharge keeps the
 * raw integer, while the helpers read and write it as a Boolean with 1 as true.
 */
package com.garnomex.commonbiz.model.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VirtualAccountBalance : Serializable {

    /**
     * 币余额
     */
    @SerializedName("avail_coin_sum")
    var coin: Int = 0

    /**
     * 券余额
     */
    @SerializedName("avail_ticket_sum")
    var coupon: Int = 0

    @SerializedName("first_recharge")
    var firstRecharge: Int = 0

    //0：false，1：true
    fun setFirstRecharge(isFirstRecharge: Boolean) {
        firstRecharge = if (isFirstRecharge) FIRST_RECHARGE_TRUE else FIRST_RECHARGE_FALSE
    }


    /**
     * Only exactly 1 counts as true, so 0 or any other code reads as false.
     */
    fun isFirstRecharge(): Boolean {
        return firstRecharge == FIRST_RECHARGE_TRUE
    }

    @SerializedName("first_recharge_message")
    var firstRechargeMessage: String? = null

    /**
     * Equality compares coin, coupon and firstRecharge only; firstRechargeMessage is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is VirtualAccountBalance && firstRecharge == (other as VirtualAccountBalance).firstRecharge &&
                coin == (other as VirtualAccountBalance).coin &&
                coupon == (other as VirtualAccountBalance).coupon
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals; for example, coin 5, coupon 2 and firstRecharge 1
        // give (5*31+2)*31+1 = 4868.
        var result = coin
        result = 31 * result + coupon
        result = 31 * result + firstRecharge
        return result
    }

    companion object {
        const val FIRST_RECHARGE_TRUE = 1
        const val FIRST_RECHARGE_FALSE = 0
    }
}
