/*
 * Logs a failed activate-info fetch; because it is an object typed () -> Unit, it can be passed
 * straight as the onError lambda.
 */
package com.garnomex.biz.stage.track

import com.bytedance.common.utility.Logger

object ActivateFailureLogger : (() -> Unit) {
    override fun invoke() {
        Logger.i("GrowthEventInterceptor", "updateActivateInfoFromServer fail")
    }
}
