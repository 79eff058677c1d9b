/*
 * Returns its stored constant unchanged, without reading the env.
 */
package com.bytedance.express.condition

import com.bytedance.express.ExecutionEnv

class LiteralExpr(val value: Any?) : Expression {

    override fun evaluate(env: ExecutionEnv): Any? {
        return value
    }

}
