/*
 * Converts dp and sp values to pixels using the display metrics of App.context(), and looks up
 * colours by resource id; the JvmName exposes these to Java as static methods of DensityUtil. The
 * dp forms compute density times value plus 0.5, and the Float dp forms keep that 0.5; the sp
 * forms go through TypedValue.applyDimension, which also applies the user's font scale.
 */
@file:JvmName("DensityUtil")

package com.garnomex.design.util

import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.garnomex.lib.base.App

fun dpToPx(i: Int): Float {
    return App.context().resources.displayMetrics.density * i.toFloat() + 0.5f
}

fun dpToPx(f: Float): Float {
    return App.context().resources.displayMetrics.density * f + 0.5f
}

/**
 * Adding 0.5 before truncation rounds positive results to the nearest pixel: density 2.75 and 10
 * dp give 27.5 + 0.5 = 28.0, so 28.
 */
fun dpToPxInt(i: Int): Int {
    return (App.context().resources.displayMetrics.density * i.toFloat() + 0.5f).toInt()
}

fun dpToPxInt(f: Float): Int {
    return (App.context().resources.displayMetrics.density * f + 0.5f).toInt()
}

fun spToPx(i: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, i.toFloat(),
            App.context().resources.displayMetrics)
}

fun spToPx(f: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f,
            App.context().resources.displayMetrics)
}

/**
 * Truncates without the 0.5 rounding used by dpToPxInt, so 10.9 px becomes 10.
 */
fun spToPxInt(i: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, i.toFloat(),
            App.context().resources.displayMetrics).toInt()
}

fun spToPxInt(f: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f,
            App.context().resources.displayMetrics).toInt()
}

fun getColor(i: Int): Int {
    return ContextCompat.getColor(App.context(), i)
}
