package com.garnomex.commonbiz.video.components.danmaku.operation.input

import android.text.TextUtils

class InputSanitizer {

    companion object {

        /**
         * Drops leading whitespace and control characters (code <= 0x20) and
         * shrinks every later run of them to its first character.
         */
        @JvmStatic
        fun stripControlChars(src: CharSequence): String = strip(src)

        private fun strip(input: CharSequence): String {
            if (TextUtils.isEmpty(input)) return ""
            // Example: "  a \t b\n" gives "a b\n": the leading spaces go, " \t " keeps its first
            // space, and one trailing control character stays.
            val out = StringBuilder()
            var lastNonSpace = false
            for (c in input) {
                if (c.code <= 0x20) {
                    if (!lastNonSpace) continue
                    lastNonSpace = false
                } else {
                    lastNonSpace = true
                }
                out.append(c)
            }
            return out.toString()
        }
    }
}
