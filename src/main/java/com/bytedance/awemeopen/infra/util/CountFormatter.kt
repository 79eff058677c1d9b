/*
 * Turns a count into a short Chinese-style label. Below 10000 it shows the plain number, below
 * 100000000 a one-decimal value in 万, and otherwise a one-decimal value in 亿; negatives show as 0.
 * formatUnit wraps formatDecimal and switches to the next unit when rounding reaches it.
 */
package com.bytedance.awemeopen.infra.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 格式化数量
 */
object CountFormatter {

    fun formatCount(count: Long): String {
        return when {
            count < 0 -> 0.toString()
            // 1万以内
            count < 10000L -> count.toString()
            // 1亿以内
            count < 100000000L -> formatUnit(count, 10000L, "万", "10000.0", "1.0亿")
            else -> formatDecimal(count, 100000000L, "亿")
        }
    }

    private fun formatUnit(
            value: Long,
            divisor: Long,
            suffix: String,
            EQ: String,
            upgrade: String
    ): String {
        val ret = formatDecimal(value, divisor, "")
        // Rounding can push a value up to the next unit: 99999999 gives 9999.9999, which rounds to
        // 10000.0, equals EQ and becomes 1.0亿 instead of 10000.0万.
        return if (ret == EQ) { upgrade } else { ret + suffix }
    }

    private fun formatDecimal(
            value: Long,
            divisor: Long,
            suffix: String
    ): String {
        // HALF_UP at scale 1 keeps the trailing zero, so 12345 becomes 1.2 and 10000 becomes 1.0,
        // never 1.
        val ret = BigDecimal(value).divide(BigDecimal(divisor), 1, RoundingMode.HALF_UP) // 保留1位小数
        return ret.toString() + suffix
    }
}
