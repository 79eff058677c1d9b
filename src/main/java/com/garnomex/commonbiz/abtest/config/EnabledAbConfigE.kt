/*
 * Subclasses s and overrides only a(), which always returns true.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

internal class EnabledAbConfigE : s() {
    override fun a(): Boolean {
        return true
    }
}
