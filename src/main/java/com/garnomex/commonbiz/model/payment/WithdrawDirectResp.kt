package com.garnomex.commonbiz.model.payment

import java.io.Serializable

/**
 * The answer of the direct withdraw request: the page the withdrawal continues on.
 */
class WithdrawDirectResp : Serializable {
    var url: String? = null
}
