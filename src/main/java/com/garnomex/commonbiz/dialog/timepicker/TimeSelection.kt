/*
 * Carries a date, hour and minute that TimeUtils picked or corrected. adjusted is true for the
 * default pick and for a raise to the lower bound, and false for a clamp to the upper bound.
 */
package com.garnomex.commonbiz.dialog.timepicker

class TimeSelection(
    private val pickerData: DateItem,
    private val hour: Int,
    private val minute: Int,
    private val adjusted: Boolean = false
) {
    fun getPickerData(): DateItem = pickerData
    fun getHour(): Int = hour
    fun getMinute(): Int = minute
    fun isAdjusted(): Boolean = adjusted
}
