/*
 * Inserts line breaks into a string so each line fits a pixel width, measuring one character at a
 * time with the view's paint.
 */
package com.garnomex.commonbiz.util

import android.text.TextPaint
import android.widget.TextView
import kotlin.jvm.JvmStatic

class TextWrapUtils {
    companion object {
        @JvmStatic
        fun wrapText(view: TextView, orgStr: String, ite: Int? = null): String {
            val paint: TextPaint = view.paint ?: return orgStr
            val width = ite ?: view.width
            var tempWidth = 0f
            var tempStr = ""

            for (c in orgStr) {
                val measureText = paint.measureText(c.toString())
                tempWidth += measureText
                // With width 100 and 30-pixel characters, the fourth char reaches 120, so it
                // starts a new line and the running width resets to 30.
                if (tempWidth < width) {
                    tempStr += c
                } else {
                    tempStr += "\n$c"
                    tempWidth = measureText
                }
            }
            return tempStr
        }
    }
}
