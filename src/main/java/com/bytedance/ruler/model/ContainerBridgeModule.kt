package com.bytedance.ruler.model

import com.bytedance.express.command.Command
import com.bytedance.express.condition.Expression

/**
 * One compiled rule expression: its cache key, its commands in postfix order, and the quick condition
 * ExpressionAnalyser builds from them (null when the form has no quick path).
 */
class ContainerBridgeModule(
    val key: String,
    val commands: List<Command>?
) {
    var condition: Expression? = null
}
