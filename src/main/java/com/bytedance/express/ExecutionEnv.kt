package com.bytedance.express

import com.bytedance.ruler.base.interfaces.Func

/**
 * What an expression runs against: the values of its identifiers and the functions the caller adds.
 */
interface ExecutionEnv {
    fun getValue(name: String): Any?

    fun getFunction(name: String): Func?
}
