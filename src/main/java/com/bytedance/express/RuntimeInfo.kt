package com.bytedance.express

/**
 * Costs gathered while one expression runs.
 */
class RuntimeInfo {
    var identifierCost: Long = 0
        private set

    fun addIdentifierCost(cost: Long) {
        identifierCost += cost
    }
}
