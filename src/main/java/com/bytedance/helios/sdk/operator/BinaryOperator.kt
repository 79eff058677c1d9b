package com.bytedance.helios.sdk.operator

/**
 * An operator of the privacy rule conditions that takes two operands: its symbol, how tightly it binds
 * (higher first) and what it gives for two values.
 */
abstract class BinaryOperator {
    abstract fun symbol(): String

    abstract fun precedence(): Int

    abstract fun apply(op1: Any?, op2: Any?): Any?
}
