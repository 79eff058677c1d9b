/*
 * Keeps each Operator in a concurrent map under the string its symbol() returns, so an expression
 * word such as "in" or "==" finds its operator by exact match.
 */
package com.bytedance.express.operator

import com.bytedance.ruler.base.interfaces.Operator
import java.util.concurrent.ConcurrentHashMap

/**
 * The operators expressions may use, by symbol.
 */
class OperatorManager {
    private val operators = ConcurrentHashMap<String, Operator>()

    fun addOperator(operator: Operator) {
        // A later operator with the same symbol replaces the earlier one.
        operators[operator.symbol()] = operator
    }

    fun getOperator(symbol: String): Operator? {
        return operators[symbol]
    }

    /**
     * Does the same exact-key lookup as getOperator; a word finds nothing unless it equals a
     * symbol.
     */
    fun findOperator(word: String): Operator? {
        return operators[word]
    }
}
