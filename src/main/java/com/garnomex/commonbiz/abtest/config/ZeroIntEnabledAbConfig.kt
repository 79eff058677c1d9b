/*
 * Overrides a() to return true and b() to return 0, and c() returns b()'s value.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

internal class ZeroIntEnabledAbConfig : s() {

    override fun a(): Boolean {
        return true
    }

    override fun b(): Int? {
        return 0
    }

    override fun c(): Any? {
        return b()
    }
}
