/*
 * Inverts the membership test, so a non-null env value missing from collection gives true, while a
 * null lookup throws ExprException 111 instead of returning true.
 */
package com.bytedance.express.condition

import com.bytedance.express.ExecutionEnv
import com.bytedance.ruler.base.models.ExprException

class NotContainsExpr(private val identifier: String, val collection: Collection<*>) : Expression {

    override fun evaluate(env: ExecutionEnv): Any? {
        val value = env.getValue(identifier) ?: throw ExprException(
            111,
            "identifier = $identifier not found in params"
        )
        return !collection.contains(value)
    }

}
