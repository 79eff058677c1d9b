/*
 * Maps a character to its pinyin readings using a properties table loaded from a raw resource
 * once, when the object is first used. Keys are the upper-case hex of the char code, so a char
 * with code 20013 is looked up as "4E2D".
 */
package com.garnomex.commonbiz.util

import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import java.util.Locale
import java.util.Properties

object PinyinUtils {

    private const val OPEN_PAREN = "("
    private const val CLOSE_PAREN = ")"
    private const val SEPARATOR = ","

    private val UNICODE_TO_PINYIN:Properties

    init {
        val context = App.context()
        val pinYinTableRes = R.raw.unicode_to_pinyin
        UNICODE_TO_PINYIN = Properties().apply {
            context.resources.openRawResource(pinYinTableRes).use { load(it) }
        }
    }


    /**
     * A value such as "(a,b)" loses its outer parentheses and splits on commas into ["a", "b"];
     * missing or rejected entries give null.
     */
    fun getPinyinParts(c: Char): Array<String>? {
        val pinyin = lookupPinyin(c)
        if (pinyin == null) {
            return null
        }
        val s =
            pinyin.substring(pinyin.indexOf(OPEN_PAREN) + 1, pinyin.lastIndexOf(CLOSE_PAREN))
        return s.split(SEPARATOR.toRegex()).toTypedArray()
    }

    private fun lookupPinyin(c: Char): String? {
        val code = c.code
        val hexString =
            Integer.toHexString(code).uppercase(Locale.getDefault())
        val pinyin = UNICODE_TO_PINYIN.getProperty(hexString)

        return if (!isValidPinyin(pinyin)) {
            null
        } else pinyin
    }

    private fun isValidPinyin(pinyin: String?): Boolean {
        return (pinyin != null
                && pinyin != "(none0)"
                && pinyin.startsWith(OPEN_PAREN)
                && pinyin.endsWith(CLOSE_PAREN))
    }
}
