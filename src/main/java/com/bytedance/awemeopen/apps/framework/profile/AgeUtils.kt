package com.bytedance.awemeopen.apps.framework.profile

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The age shown among a profile's header tags, from the user's birthday ("yyyy-MM-dd").
 */
object AgeUtils {
    /**
     * Whole years from the birthday to today; 0 for a birthday that does not parse or lies ahead.
     */
    fun calculateAge(birthday: String): Int {
        val date = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(birthday)
        } catch (e: Exception) {
            null
        } ?: return 0
        val born = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        val month = today.get(Calendar.MONTH) - born.get(Calendar.MONTH)
        if (month < 0 || (month == 0 && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--
        }
        return maxOf(age, 0)
    }
}
