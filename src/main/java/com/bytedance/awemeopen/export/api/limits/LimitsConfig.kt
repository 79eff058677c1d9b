/*
 * Exposes optional minimum and maximum integer bounds; either one may be null.
 */
package com.bytedance.awemeopen.export.api.limits

open interface LimitsConfig {
    fun getMinValue(): Int?
    fun getMaxValue(): Int?
}
