/*
 * Holds one date-wheel day with a 0-based month and a 0–6 weekday index, and shows it through
 * toString as a month, day and weekday label.
 */
package com.garnomex.commonbiz.dialog.timepicker

import android.content.Context
import com.garnomex.commbizwidget.R

class DateItem(context: Context, private val year: Int, private val month: Int, private val day: Int, private val week: Int) {

    /**
     * The label is built once, at construction. A week outside 0..6 gives an empty label and the
     * weekday array is not read. For example, month 0, day 5 and week 1 gives "1月5日" followed by
     * array entry 1.
     */
    private val label: String = if (week in 0..6) {
        val weeks = context.resources.getStringArray(R.array.publish_time_picker_weekday_array)
        (month + 1).toString() + "月" + day + "日" + weeks[week]
    } else {
        ""
    }

    fun getYear(): Int = year

    fun getMonth(): Int = month

    fun getDay(): Int = day

    fun getWeek(): Int = week

    override fun toString(): String = label
}
