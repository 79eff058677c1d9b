/*
 * Null-tolerant helpers for parsing numbers, list access, showing and dismissing dialogs and
 * popups, day-based date text, file sizes, RecyclerView positions, colours and JSON. Most of them
 * fall back to a default, null or empty string instead of throwing. Dialog failures are rethrown
 * only when App.debug() is true. The date helpers share dayToNow, and the JSON converters call
 * each other to handle nesting.
 */
package com.garnomex.lib.base.utils

import android.app.Dialog
import android.graphics.Color
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.lib.base.App
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Null input gives defaultVal, and so does text that is not an integer, such as "12a".
 */
fun String?.safeToInt(defaultVal: Int = 0) = try {
    this?.toInt() ?: defaultVal
} catch (e: NumberFormatException) {
    defaultVal
}

fun String?.safeToLong(defaultVal: Long) = try {
    this?.toLong() ?: defaultVal
} catch (e: NumberFormatException) {
    defaultVal
}

/**
 * Returns null for a null list or any index outside 0 until size. A stored null element also comes
 * back as null.
 */
fun <E> List<E>?.safeGet(position: Int): E? {
    val size = this?.size ?: return null
    return if (position in 0 until size) this[position] else null
}

fun <E> MutableList<E>?.safeSet(index: Int, element: E) {
    // Does nothing when the list is null or index is at least size, so the list never grows.
    if (this != null && this.size > index) {
        this[index] = element
    }
}

fun PopupWindow?.safeDismiss() {
    // Every Exception from dismiss is swallowed by safeRun.
    safeRun({
        this?.dismiss()
    })
}

fun Dialog?.safeShow() {
    try {
        this?.show()
    } catch (e: WindowManager.BadTokenException) {
        // Release builds ignore the bad window token. Debug builds rethrow it.
        if (App.debug()) throw e
    }
}

fun Dialog?.safeDismiss() {
    try {
        this?.dismiss()
    } catch (e: IllegalArgumentException) {
        if (App.debug()) throw e
    }
}

// 跨年时按每年 365 天粗略计算
fun Long.dayToNow(): Int {
    // Compares the calendar day of the year, not elapsed hours. A target at 23:59 yesterday gives
    // 1. A future time gives a negative value.
    val targetCalendar = Calendar.getInstance()
    targetCalendar.time = Date(this)
    val nowCalendar = Calendar.getInstance()
    nowCalendar.time = Date(System.currentTimeMillis())
    val targetYear = targetCalendar[Calendar.YEAR]
    val nowYear = nowCalendar[Calendar.YEAR]
    val targetDay = targetCalendar[Calendar.DAY_OF_YEAR]
    val nowDay = nowCalendar[Calendar.DAY_OF_YEAR]
    return if (nowYear != targetYear) {
        // Example: a target on day 365 of the previous year and now on day 1 give 1 - 365 + 1 *
        // 365 = 1.
        nowDay - targetDay + (nowYear - targetYear) * 365
    } else nowDay - targetDay
}

fun Long?.isToday(): Boolean {
    this ?: return false
    // Uses the default time zone, because Calendar.getInstance is used inside dayToNow.
    return dayToNow() == 0
}

fun Long?.isYesterday(): Boolean {
    this ?: return false
    return dayToNow() == 1
}

fun Long?.toReadableDate(): String {
    this ?: return ""
    val targetCalendar = Calendar.getInstance()
    targetCalendar.time = Date(this)
    val nowCalendar = Calendar.getInstance()
    nowCalendar.time = Date(System.currentTimeMillis())
    val dateFormat =
        if (targetCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            SimpleDateFormat("MM-dd", Locale.getDefault())
        } else {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        }
    return dateFormat.format(targetCalendar.time)
}

// 返回MB字符串，保留两位小数
fun Long?.toReadableSize(): String {
    this ?: return ""
    // Divides bytes by 1024 twice. For example, 1572864 becomes 1.5 and is formatted as "1.50".
    val mb = this / 1024f / 1024f
    val df = DecimalFormat("##0.00").format(mb)
    return df.toString()
}

/**
 * 判断List是否为null或空
 */
fun <E> Collection<E>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

fun <E> Collection<E>?.notNullOrEmpty(): Boolean {
    return this != null && this.isNotEmpty()
}

/**
 * 返回第一个可见的位置
 */
fun androidx.recyclerview.widget.RecyclerView.findFirstVisiblePosition(): Int {
    // A missing layout manager, or a type other than these two, gives -1. GridLayoutManager takes
    // the LinearLayoutManager branch.
    val layoutManager = this.layoutManager ?: return -1
    if (layoutManager is LinearLayoutManager) {
        return layoutManager.findFirstVisibleItemPosition()
    }
    if (layoutManager is StaggeredGridLayoutManager) {
        val manager = layoutManager
        // Each span reports its own first visible item, and the smallest of them is returned.
        val intArray = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(intArray)
        return intArray.minOrNull()!!
    }
    return -1
}

/**
 * 对 block 内的代码块做安全异常捕获
 *
 * @param onException 发生安全异常时的回调，可用于添加屏蔽安全异常的后置操作
 */
fun <R> safeRun(block: () -> R, onException: () -> R? = { null }): R? {
    // Catches Exception but not Error, so an OutOfMemoryError still propagates.
    return try {
        block()
    } catch (e: Exception) {
        onException()
    }
}

/**
 *  String? -> ColorInt
 *  当 字符串 格式非法时会返回黑色
 */
fun String?.rgbaColor(defaultVal: Int = Color.BLACK): Int {
    this ?: return defaultVal
    return try {
        val parseColor = Color.parseColor(this)
        // parseColor 接口返回的颜色是 rgba 格式，而 android.graphics.Color 的规则是 argb 格式
        // 因此需要把 rgb 格式的颜色信息向低位移动 8 bit，并把 alpha 移到最高位
        val argb = (parseColor ushr 8) or (parseColor shl 24)
        argb
    } catch (e: Exception) {
        defaultVal
    }
}

fun JSONObject.toMap(): Map<String, Any> {
    val map = HashMap<String, Any>()
    val keysItr = keys() ?: return emptyMap()
    while (keysItr.hasNext()) {
        val key = keysItr.next()
        // Nested objects and arrays are converted recursively. Other values, such as
        // JSONObject.NULL, are stored unchanged.
        val value = when (val sub = get(key)) {
            is JSONObject -> {
                sub.toMap()
            }
            is JSONArray -> {
                sub.toList()
            }
            else -> sub
        }
        map[key] = value
    }
    return map
}

fun JSONArray.toList(): List<Any> {
    val list = ArrayList<Any>()
    for (i in 0 until length()) {
        // Keeps the array's order and mirrors toMap for nested values.
        val value = when (val sub = get(i)) {
            is JSONArray -> {
                sub.toList()
            }
            is JSONObject -> {
                sub.toMap()
            }
            else -> sub
        }
        list.add(value)
    }
    return list
}
