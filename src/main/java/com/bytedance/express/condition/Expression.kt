/*
 * Defines the single evaluate contract that condition nodes implement against an ExecutionEnv.
 */
package com.bytedance.express.condition

import com.bytedance.express.ExecutionEnv

interface Expression {

    fun evaluate(env: ExecutionEnv): Any?

}
