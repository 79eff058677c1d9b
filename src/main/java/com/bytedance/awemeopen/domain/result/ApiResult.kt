/*
 * Pairs a decoded response with any exception and routes the pair to callbacks. success runs on
 * the response only when data is present, no exception is set and errNo is 0. Every other case
 * calls fail with the exception and errNo, using -1 when no data arrived.
 */
package com.bytedance.awemeopen.domain.result

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2

class ApiResult<T : BaseResponse2>(val data: T?, val error: Exception?) {
    inline fun handle(success: T.() -> Unit, fail: (Exception?, Int) -> Unit) {
        val d = data
        val e = error
        if (d != null && e == null && d.errNo == 0) {
            d.success()
        } else {
            // Example: a network exception with null data gives fail(ex, -1).
            fail(e, d?.errNo ?: -1)
        }
    }

    inline fun handleWithLogin(success: T.() -> Unit, fail: (Exception?, Int) -> Unit, needLogin: () -> Unit) {
        val d = data
        val e = error
        if (d != null && e == null && d.errNo == 0) {
            d.success()
        } else if (d != null && d.errNo == 12001) {
            // error code that requires the user to log in
            needLogin()
        } else {
            fail(e, d?.errNo ?: -1)
        }
    }
}
