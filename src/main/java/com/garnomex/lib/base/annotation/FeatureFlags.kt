/*
 * Holds one process-wide mutable boolean switch, isEnabled, which starts false.
 */
package com.garnomex.lib.base.annotation

object FeatureFlags {

    @JvmStatic
    var isEnabled = false

    @JvmStatic
    fun reset() {
    }
}
