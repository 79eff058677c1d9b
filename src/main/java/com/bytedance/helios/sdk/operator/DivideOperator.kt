/*
 * Binary division: each operand is stringified and parsed as a double, so 1/0 yields Infinity.
 */
package com.bytedance.helios.sdk.operator

class DivideOperator : BinaryOperator() {
    override fun symbol(): String {
        return "/"
    }

    override fun precedence(): Int {
        return 700
    }

    override fun apply(op1: Any?, op2: Any?): Any? {
        return op1.toString().toDouble() / op2.toString().toDouble()
    }
}
