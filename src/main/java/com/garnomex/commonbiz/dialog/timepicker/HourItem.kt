/*
 * One hour-wheel entry, whose wheel text is the hour followed by an hour suffix.
 */
package com.garnomex.commonbiz.dialog.timepicker

class HourItem(private val hour: Int) : WheelView.WheelItem {
    fun getHour(): Int = hour

    override fun getWheelText(): String = hour.toString() + "时"

}
