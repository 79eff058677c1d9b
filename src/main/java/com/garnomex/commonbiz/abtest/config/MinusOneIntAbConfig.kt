/*
 * Overrides b() to return -1, and c() returns that same value by calling b().
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

internal class MinusOneIntAbConfig : s() {

    override fun b(): Int? {
        return -1
    }

    override fun c(): Any? {
        return b()
    }
}
