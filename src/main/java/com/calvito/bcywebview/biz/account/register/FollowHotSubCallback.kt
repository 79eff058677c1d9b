/*
 * Receives the follow request's result, which carries no payload, and does nothing with it.
 */
package com.calvito.bcywebview.biz.account.register

import com.garnomex.lib.net.BCYDataCallback

class FollowHotSubCallback internal constructor() : BCYDataCallback<Void>() {
    override fun onDataResult(data: Void?) {
        onFollowHotSubResult(data)
    }

    /* 无需处理返回结果 */
    private fun onFollowHotSubResult(resp: Void?) {}
}
