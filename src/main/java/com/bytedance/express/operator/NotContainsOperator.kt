package com.bytedance.express.operator

import com.bytedance.ruler.base.interfaces.Operator

/**
 * `value notIn [a, b]`: true when the collection on the right does not hold the value on the left.
 */
class NotContainsOperator : Operator {
    override fun symbol() = "notIn"

    override fun operandCount() = 2

    override fun priority() = 10

    override fun execute(args: MutableList<Any?>): Any? {
        val collection = args[1] as? Collection<*> ?: return true
        return !collection.contains(args[0])
    }
}
