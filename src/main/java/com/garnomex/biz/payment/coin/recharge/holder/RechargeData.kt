package com.garnomex.biz.payment.coin.recharge.holder

/**
 * @Description 充值数据
 */
class RechargeData(val firstRecharge: Boolean)
