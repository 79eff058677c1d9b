/*
 * Defines one step of a stack machine: executing it reads and writes the shared value stack, and
 * toInstruction turns it into a serializable Instruction.
 */
package com.bytedance.express.command

import com.bytedance.express.ExecutionEnv
import com.bytedance.express.RuntimeInfo
import java.util.Stack

interface Command {

    fun execute(
            stack: Stack<Any?>,
            env: ExecutionEnv,
            runtimeInfo: RuntimeInfo
    )

    fun getType(): CommandType

    fun toInstruction(): Instruction
}
