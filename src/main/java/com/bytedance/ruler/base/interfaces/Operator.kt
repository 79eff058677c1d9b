package com.bytedance.ruler.base.interfaces

/**
 * An operator of the expression language: its symbol, how many operands it takes and how tightly it binds.
 */
interface Operator {
    fun symbol(): String

    fun operandCount(): Int

    fun priority(): Int

    fun execute(args: MutableList<Any?>): Any?
}
