/*
 * A subclass of s whose override of a() always returns true.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

class ExperimentFlagAlwaysOn : s() {
    override fun a(): Boolean {
        return true
    }
}
