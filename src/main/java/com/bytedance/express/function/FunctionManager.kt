/*
 * Keeps each Func in a concurrent map under the string its name() returns, so an expression looks
 * a function up by exact name.
 */
package com.bytedance.express.function

import com.bytedance.ruler.base.interfaces.Func
import java.util.concurrent.ConcurrentHashMap

/**
 * The functions expressions may call, by name.
 */
class FunctionManager {
    private val functions = ConcurrentHashMap<String, Func>()

    fun addFunction(func: Func) {
        // A later function with the same name replaces the earlier one.
        functions[func.name()] = func
    }

    fun getFunction(name: String): Func? {
        return functions[name]
    }

    /**
     * Does the same exact-key lookup as getFunction.
     */
    fun findFunction(name: String): Func? {
        return functions[name]
    }
}
