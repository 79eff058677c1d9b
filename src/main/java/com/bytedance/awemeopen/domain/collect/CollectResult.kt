/*
 * Response model that adds collectState to the base response; its initial value copies errNo at
 * construction, and toString prints it as isCollect.
 */
package com.bytedance.awemeopen.domain.collect

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2

class CollectResult : BaseResponse2() {
    var collectState: Int = errNo

    override fun toString(): String {
        return "CollectResult{" +
                "isCollect=" + collectState +
                ", errNo=" + errNo +
                ", errTips='" + errTips + '\'' +
                '}'
    }
}
