package com.bytedance.express.operator

import com.bytedance.ruler.base.interfaces.Operator

/**
 * `value matches 'pattern'` or `value matches ['p1', 'p2']`: true when the whole value matches one of
 * the patterns.
 */
class RegexOperator : Operator {
    override fun symbol() = "matches"

    override fun operandCount() = 2

    override fun priority() = 10

    override fun execute(args: MutableList<Any?>): Any? {
        val value = args[0]?.toString() ?: return false
        val patterns = args[1] as? Collection<*> ?: listOf(args[1])
        return patterns.any { it != null && "$it".toRegex().matches(value) }
    }
}
