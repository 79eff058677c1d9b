/*
 * Extends i, with a() fixed to true. c() returns a new NewUserStructureData holding its defaults,
 * so newUserStructure is 0 and recParams is null.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.i

internal class NewUserStructureConfig : i() {
    override fun a(): Boolean {
        return true
    }

    override fun c(): Any {
        return getData()
    }

    fun getData(): NewUserStructureData {
        return NewUserStructureData()
    }
}
