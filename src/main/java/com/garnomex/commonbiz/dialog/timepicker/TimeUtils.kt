/*
 * Supplies the picker's wheel data and its time rules, all computed in GMT+8. createDateItems
 * lists every day from last December 1 through next January 31 with a weekday index. dayOfYear
 * maps a DateItem back to its index in that list. The allowed window runs from three hours to
 * fifteen days after now; calculateSelection clamps a pick into it and isMillisInRange only tests
 * it. toMillis and createSelection convert between a Calendar and a DateItem with hour and minute.
 */
package com.garnomex.commonbiz.dialog.timepicker

import android.content.Context
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.jvm.JvmStatic

/**
 * 定时器相关工具
 */
object TimeUtils {
    const val MIN_HOURS_AHEAD: Int = 3
    const val MIN_MINUTES_AHEAD: Int = 10
    const val DAYS_IN_WEEK: Int = 7

    private const val MAX_DAYS_AHEAD = 15
    /**
     * Loop bound: months -1 through 12 stand for last December, this year's twelve months and next
     * January.
     */
    private const val MONTHS_IN_YEAR = 13
    /**
     * Room for 31 + 366 + 31 = 428 days.
     */
    private const val INITIAL_LIST_CAPACITY = 430
    private const val TIME_ZONE_ID = "GMT+8"
    private const val MINUTES_PER_HOUR = 60
    private const val HOURS_PER_DAY = 24
    private const val ANIMATION_DURATION = 400

    /**
     * 创建日期选择器数据
     * 日期滚轮展示去年12月、今年全年以及明年1月的日期
     */
    fun createDateItems(context: Context): List<DateItem> {
        val items = ArrayList<DateItem>(INITIAL_LIST_CAPACITY)
        val today = getCalendar(TIME_ZONE_ID)
        today.time = Date()
        val currentYear = today.get(Calendar.YEAR)
        val seed = getCalendar(TIME_ZONE_ID)
        seed.set(currentYear - 1, Calendar.DECEMBER, 1)
        // Calendar's Sunday=1 becomes 0, giving a 0 (Sunday) to 6 index. From here it is advanced
        // by one per day rather than read from Calendar again.
        var weekday = seed.get(Calendar.DAY_OF_WEEK) - 1
        if (weekday !in 0 until DAYS_IN_WEEK) {
            weekday = 0
        }
        var month = -1
        while (month < MONTHS_IN_YEAR) {
            // Both boundary months have 31 days. The other months ask daysInMonth with a 1-based
            // month, so month 1 (February) passes 2.
            val dayCount = if (month == -1 || month == MONTHS_IN_YEAR - 1) {
                31
            } else {
                daysInMonth(currentYear, month + 1)
            }
            for (day in 0 until dayCount) {
                val displayYear = when (month) {
                    -1 -> currentYear - 1
                    MONTHS_IN_YEAR - 1 -> currentYear + 1
                    else -> currentYear
                }
                val displayMonth = when (month) {
                    -1 -> Calendar.DECEMBER
                    MONTHS_IN_YEAR - 1 -> Calendar.JANUARY
                    else -> month
                }
                items.add(DateItem(context, displayYear, displayMonth, 1 + day, weekday))
                // Wraps from 6 back to 0.
                weekday = if (weekday + 1 > DAYS_IN_WEEK - 1) 0 else weekday + 1
            }
            month++
        }
        return items
    }

    /**
     * 创建小时选择器数据
     */
    fun createHourItems(): List<HourItem> {
        val hours = ArrayList<HourItem>(HOURS_PER_DAY)
        for (i in 0 until HOURS_PER_DAY) {
            hours.add(HourItem(i))
        }
        return hours
    }

    /**
     * 创建分钟选择器数据
     */
    fun createMinuteItems(): List<MinuteItem> {
        val minutes = ArrayList<MinuteItem>(MINUTES_PER_HOUR)
        for (i in 0 until MINUTES_PER_HOUR) {
            minutes.add(MinuteItem(i))
        }
        return minutes
    }

    @JvmStatic
    fun calculateSelection(context: Context, selectedDate: DateItem?, selectHour: Int, selectMinute: Int): TimeSelection? {
        if (selectedDate == null) {
            return null
        }
        val selectedMillis = toMillis(selectedDate, selectHour, selectMinute)
        val minCalendar = getCalendar(TIME_ZONE_ID)
        minCalendar.time = Date()
        minCalendar.add(Calendar.HOUR_OF_DAY, MIN_HOURS_AHEAD)
        val minMillis = minCalendar.timeInMillis
        val maxCalendar = getCalendar(TIME_ZONE_ID)
        maxCalendar.time = Date()
        maxCalendar.add(Calendar.DAY_OF_MONTH, MAX_DAYS_AHEAD)
        val maxMillis = maxCalendar.timeInMillis
        return when {
            // A pick below the bound becomes one minute past it. For example, at 10:20 the
            // replacement is 13:21.
            selectedMillis < minMillis -> {
                minCalendar.add(Calendar.MINUTE, 1)
                createSelection(context, minCalendar, true)
            }
            // A pick above the bound becomes exactly now plus fifteen days, to the minute.
            selectedMillis > maxMillis -> createSelection(context, maxCalendar, false)
            else -> null
        }
    }

    @JvmStatic
    fun isSecondsInRange(seconds: Long): Boolean = isMillisInRange(seconds * 1000)

    @JvmStatic
    fun isMillisInRange(millis: Long): Boolean {
        val minCalendar = getCalendar(TIME_ZONE_ID)
        minCalendar.time = Date()
        minCalendar.add(Calendar.HOUR_OF_DAY, MIN_HOURS_AHEAD)
        val minMillis = minCalendar.timeInMillis
        val maxCalendar = getCalendar(TIME_ZONE_ID)
        maxCalendar.time = Date()
        maxCalendar.add(Calendar.DAY_OF_MONTH, MAX_DAYS_AHEAD)
        return millis in minMillis..maxCalendar.timeInMillis
    }

    /**
     * DAY_OF_WEEK - 1 matches the 0 (Sunday) to 6 index used by createDateItems. Seconds are
     * dropped, because only hour and minute are kept.
     */
    fun createSelection(context: Context, calendar: Calendar, adjusted: Boolean): TimeSelection {
        val dateItem = DateItem(
            context,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.DAY_OF_WEEK) - 1
        )
        return TimeSelection(dateItem, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), adjusted)
    }

    @JvmStatic
    fun toMillis(selectedMD: DateItem?, selectHour: Int, selectMinutePos: Int): Long {
        if (selectedMD == null) {
            return 0L
        }
        val calendar = getCalendar(TIME_ZONE_ID)
        calendar.time = Date()
        calendar.set(Calendar.YEAR, selectedMD.getYear())
        calendar.set(Calendar.MONTH, selectedMD.getMonth())
        calendar.set(Calendar.DAY_OF_MONTH, selectedMD.getDay())
        calendar.set(Calendar.HOUR_OF_DAY, selectHour)
        calendar.set(Calendar.MINUTE, selectMinutePos)
        return calendar.timeInMillis
    }

    /**
     * Reads February's length, because daysInMonth(year, 2) resolves to the last day of February.
     */
    private fun isLeapYear(year: Int): Boolean = daysInMonth(year, 2) == 29

    /**
     * Maps a DateItem to its index in createDateItems' list. A date in a later year gets an offset
     * of 31 plus the current year's length, and a date in the current year gets 31 plus the
     * earlier months. For example, March 1 in a non-leap year gives 31 + 31 + 28 + 1 - 1 = 90.
     */
    fun dayOfYear(dateItem: DateItem?): Int {
        // A null date or a month outside 0..11 maps to index 0.
        if (dateItem == null || dateItem.getMonth() < 0 || dateItem.getMonth() >= 12) {
            return 0
        }
        // A fresh calendar holds the current time, so this is this year in GMT+8.
        val currentYear = getCalendar(TIME_ZONE_ID).get(Calendar.YEAR)
        var dayOfYear: Int
        when {
            // Any earlier year is treated as last December. For example, December 5 gives index 4.
            dateItem.getYear() < currentYear -> dayOfYear = 0
            dateItem.getYear() > currentYear -> {
                var total = 31
                total += if (isLeapYear(currentYear)) 366 else 365
                dayOfYear = total
            }
            else -> {
                val daysPerMonth = intArrayOf(
                    31,
                    if (isLeapYear(currentYear)) 29 else 28,
                    31,
                    30,
                    31,
                    30,
                    31,
                    31,
                    30,
                    31,
                    30,
                    31
                )
                dayOfYear = 31
                var i = 0
                while (i < 12 && i < dateItem.getMonth()) {
                    dayOfYear += daysPerMonth[i]
                    i++
                }
            }
        }
        return dayOfYear + dateItem.getDay() - 1
    }

    private fun getCalendar(timeZoneId: String): Calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId))

    private fun daysInMonth(year: Int, month: Int): Int {
        val endCalendar = getCalendar(TIME_ZONE_ID)
        // Day 0 of a 0-based month rolls back to the last day of the previous month, so month is
        // read here as 1-based. For example, (2024, 2) gives 29.
        endCalendar.set(year, month, 0)
        return endCalendar.get(Calendar.DAY_OF_MONTH)
    }
}
