package com.bytedance.ruler.base.interfaces

/**
 * A function an expression can call by name.
 */
interface Func {
    fun name(): String

    fun execute(args: MutableList<Any?>): Any?
}
