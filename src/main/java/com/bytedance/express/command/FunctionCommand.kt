/*
 * Runs a resolved function as a stack step: it pops the function's arguments, calls the function
 * and pushes the result back.
 */
package com.bytedance.express.command

import com.bytedance.express.ExecutionEnv
import com.bytedance.express.RuntimeInfo
import com.bytedance.express.util.RuleEngineFacade
import com.bytedance.ruler.base.interfaces.Func
import com.bytedance.ruler.base.models.ExprException
import java.util.Stack

class FunctionCommand(
  val function: Func,
  val opDataNumber: Int
) : Command {

    override fun getType() = CommandType.FunctionCommand

    override fun execute(
            stack: Stack<Any?>,
            env: ExecutionEnv,
            runtimeInfo: RuntimeInfo
    ) {
        val argsList = mutableListOf<Any?>()
        // Inserting each popped value at index 0 keeps push order: with stack [..., a, b] and two
        // operands the list becomes [a, b]. If the stack runs out, values already popped are not
        // restored.
        for ( i in 0 until opDataNumber ) {
            if (stack.empty()) {
                throw ExprException(105, "execute error")
            }
            argsList.add(0, stack.pop())
        }

        val result = function.execute(argsList)

        RuleEngineFacade.detailLog(4) {
            tag = "Execute"
            message = "function:" + function.name() + " result:" + result
            data = data
        }

        stack.push(result)
    }

    override fun toInstruction(): Instruction {
        // Encoded with the string value type and the operand count, so toCommand looks the
        // function up again by name.
        val fullCode = getType().code shl 14 or (Primitive.STRING.code shl 10) or opDataNumber
        return Instruction(
                fullCode,
                function.name()
        )
    }

}
