/*
 * Overrides b() to return 0, and c() returns that same value by calling b().
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

internal class ZeroIntAbConfigD : s() {

    override fun b(): Int? {
        return 0
    }

    override fun c(): Any? {
        return b()
    }
}
