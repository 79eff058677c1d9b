/*
 * Reads a view's left or right margin, returning defaultVal for null views or params without
 * margins.
 */
package com.garnomex.lib.base.utils

import android.view.View
import android.view.ViewGroup

fun View?.getLeftMargin(defaultVal: Int = 0): Int = (this?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: defaultVal

fun View?.getRightMargin(defaultVal: Int = 0): Int = (this?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: defaultVal
