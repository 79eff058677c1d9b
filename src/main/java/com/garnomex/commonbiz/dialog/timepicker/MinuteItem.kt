/*
 * One minute-wheel entry, whose wheel text is the minute followed by a minute suffix.
 */
package com.garnomex.commonbiz.dialog.timepicker

class MinuteItem(private val minute: Int) : WheelView.WheelItem {
    fun getMinute(): Int = minute

    override fun getWheelText(): String = minute.toString() + "分"

}
