/*
 * One recharge choice: its amount, whether it is a first recharge, and its selection state.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import com.garnomex.commonbiz.model.payment.RechargeAmount

class RechargeOption(
    val rechargeAmount: RechargeAmount,
    val firstRecharge: Boolean,
    var selected: Boolean = false
)
