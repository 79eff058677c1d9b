/*
 * Mutable coin and coupon counts that CoinBalanceHolder displays.
 */
package com.garnomex.biz.payment.coin.recharge.holder

class ContainerBridgeModule(
    var coin: Int,
    var coupon: Int
)
