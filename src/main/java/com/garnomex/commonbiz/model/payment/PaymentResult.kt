/*
 * Immutable, serializable payment outcome built directly rather than parsed. The companion
 * supplies STATUS_ codes 1 to 4 for status and METHOD_ strings for method. The amount defaults to
 * -1 when omitted.
 */
package com.garnomex.commonbiz.model.payment

import java.io.Serializable

class PaymentResult(
    /**
     *支付结果状态
     */
    val status: Int,
    /**
     *支付结果代码
     */
    val code: Int,
    val tradeNo: String? = null,
    /**
     * 扣金币数量
     */
    val amount: Int = -1, val method: String? = null,

    /**
     * 错误信息
     */
    val error: String? = null
) : Serializable {

    companion object {
        const val STATUS_SUCCEED = 1
        const val STATUS_FAILED = 2
        const val STATUS_CANCELED = 3
        const val STATUS_PROCESSING = 4

        /** 支付方式 */
        const val METHOD_WX = "wx"
        const val METHOD_ALI = "alipay"

    }

}
