/*
 * Shows a count formatted by CountFormatter. The TextSwitcher form passes it through setText,
 * which moves to the switcher's next child.
 */
package com.bytedance.awemeopen.export.api.ext

import android.widget.TextSwitcher
import android.widget.TextView
import com.bytedance.awemeopen.infra.util.CountFormatter

fun TextView.setCountText(count: Long) {
    text = CountFormatter.formatCount(count)
}

fun TextSwitcher.setCountText(count: Long) {
    setText(CountFormatter.formatCount(count))
}
