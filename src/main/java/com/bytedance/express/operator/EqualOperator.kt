package com.bytedance.express.operator

import com.bytedance.ruler.base.interfaces.Operator

/**
 * `a == b`: equal when both are null, when equals says so, or when both are numbers of the same value
 * (so 1 == 1.0).
 */
class EqualOperator : Operator {
    override fun symbol() = "=="

    override fun operandCount() = 2

    override fun priority() = 10

    override fun execute(args: MutableList<Any?>): Any? {
        val left = args[0]
        val right = args[1]
        if (left is Number && right is Number) {
            return left.toDouble() == right.toDouble()
        }
        return left == right
    }
}
