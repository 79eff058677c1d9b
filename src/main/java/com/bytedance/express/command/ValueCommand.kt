/*
 * Pushes a constant value onto the stack and keeps its primitive type for serialization.
 */
package com.bytedance.express.command

import com.bytedance.express.ExecutionEnv
import com.bytedance.express.RuntimeInfo
import java.util.Stack

class ValueCommand<T>(
        val value: T,
        val primitive: Primitive
) : Command {

    override fun getType() = CommandType.ValueCommand

    override fun execute(stack: Stack<Any?>, env: ExecutionEnv, runtimeInfo: RuntimeInfo) {
        stack.push(value)
    }

    override fun toInstruction(): Instruction {
        val fullCode = getType().code shl 14 or (primitive.code shl 10) or 1
        return Instruction(
                fullCode,
                value ?: "null"
        )
    }

}
