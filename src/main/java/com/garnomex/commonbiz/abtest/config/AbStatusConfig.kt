/*
 * Subclasses s and overrides a() to return true. Its companion holds three Int status codes, 0, 1
 * and 2, which the class itself never reads.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

class AbStatusConfig : s() {
    override fun a(): Boolean {
        return true
    }

    companion object {
        /**
         * 关闭
         */
        const val STATUS_OFF = 0

        /**
         * 正常开启
         */
        const val STATUS_ON = 1

        /**
         * 待观察
         */
        const val STATUS_PENDING = 2
    }
}
