package com.bytedance.express.operator

import com.bytedance.ruler.base.interfaces.Operator

/**
 * `value in [a, b]`: true when the collection on the right holds the value on the left.
 */
class ContainsOperator : Operator {
    override fun symbol() = "in"

    override fun operandCount() = 2

    override fun priority() = 10

    override fun execute(args: MutableList<Any?>): Any? {
        val collection = args[1] as? Collection<*> ?: return false
        return collection.contains(args[0])
    }
}
