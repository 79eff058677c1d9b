/*
 * Pairs one function manager with one operator manager; unless both are passed in, each context
 * gets its own new, empty pair.
 */
package com.bytedance.express

import com.bytedance.express.function.FunctionManager
import com.bytedance.express.operator.OperatorManager

/**
 * The functions and operators one parser knows.
 */
class ExprContext(
    val functionManager: FunctionManager = FunctionManager(),
    val operatorManager: OperatorManager = OperatorManager()
) {
    /**
     * Returns the constructor argument itself, not a copy.
     */
    fun functionManager(): FunctionManager = functionManager

    fun operatorManager(): OperatorManager = operatorManager
}
