/*
 * Pushes the value of a named variable looked up in the execution environment, and times each
 * lookup into RuntimeInfo.
 */
package com.bytedance.express.command

import com.bytedance.express.ExecutionEnv
import com.bytedance.express.RuntimeInfo
import com.bytedance.express.util.RuleEngineFacade
import java.util.Stack

class IdentifierCommand(val identifier: String) : Command {

    override fun getType() = CommandType.IdentifierCommand

    override fun execute(
            stack: Stack<Any?>,
            env: ExecutionEnv,
            runtimeInfo: RuntimeInfo
    ) {
        val startTime = System.nanoTime()

        // The literal name null pushes null without any lookup, and such steps add no identifier
        // cost.
        if ("null" == identifier) {
            stack.push(null)
            return
        }
        val v = env.getValue(identifier)

        // The cost covers only env.getValue, not the logging or the push.
        runtimeInfo.addIdentifierCost(System.nanoTime() - startTime)


        RuleEngineFacade.detailLog(4) {
            tag = "Execute"
            message = "identifier:" + identifier + " result:" + v
            data = data
        }

        stack.push(v)
    }


    override fun toInstruction(): Instruction {
        // The operand count here is always 1, though execute pops nothing.
        val fullCode = getType().code shl 14 or (Primitive.STRING.code shl 10) or 1
        return Instruction(
                fullCode,
                identifier
        )
    }

}
