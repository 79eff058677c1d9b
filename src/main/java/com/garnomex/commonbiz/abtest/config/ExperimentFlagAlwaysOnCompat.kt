/*
 * A subclass of c_2 whose override of a() always returns true.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.c_2

class ExperimentFlagAlwaysOnCompat : c_2() {
    override fun a(): Boolean {
        return true
    }
}
