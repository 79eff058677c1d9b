package com.bytedance.awemeopen.apps.framework.utils

import android.content.Context
import com.bytedance.awemeopen.apps.framework.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time texts of comments and works.
 */
object TimeUtils {
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /**
     * How long ago a thing made at createTimeMillis was: just now under a minute, then minutes,
     * hours, yesterday, days up to a week, and the date after that.
     */
    @JvmStatic
    fun formatCreateTime(context: Context, createTimeMillis: Long): String {
        val passed = System.currentTimeMillis() - createTimeMillis
        return when {
            passed < MINUTE -> context.getString(R.string.aos_just_now)
            passed < HOUR -> context.getString(R.string.aos_minutes_ago, passed / MINUTE)
            passed < DAY -> context.getString(R.string.aos_hours_ago, passed / HOUR)
            passed < 2 * DAY -> context.getString(R.string.aos_yesterday)
            passed < 7 * DAY -> context.getString(R.string.aos_days_ago, passed / DAY)
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(createTimeMillis))
        }
    }
}
