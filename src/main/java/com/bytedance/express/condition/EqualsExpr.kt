/*
 * Compares the results of two env-driven lambdas with Kotlin ==, evaluating paramA before paramB,
 * so null equals null.
 */
package com.bytedance.express.condition

import com.bytedance.express.ExecutionEnv

class EqualsExpr(val paramA: (env: ExecutionEnv) -> Any?, val paramB: (env: ExecutionEnv) -> Any?) : Expression {

    override fun evaluate(env: ExecutionEnv): Any? {
        return paramA(env) == paramB(env)
    }
}
