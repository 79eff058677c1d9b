/*
 * Holds the notice units that RechargeNoticeHolder draws as numbered lines.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import com.garnomex.commonbiz.model.payment.RechargeNoticeUnit

class RechargeNotice2(val description: List<RechargeNoticeUnit>)
