/*
 * Applies an operator to values popped from the stack and pushes its single result.
 */
package com.bytedance.express.command

import com.bytedance.express.ExecutionEnv
import com.bytedance.express.RuntimeInfo
import com.bytedance.ruler.base.interfaces.Operator
import com.bytedance.ruler.base.models.ExprException
import java.util.Stack

class OperatorCommand(
        val operator: Operator,
        val opDataNumber: Int = operator.operandCount()
) : Command {

    override fun getType() = CommandType.OperateCommand

    override fun execute(
            stack: Stack<Any?>,
            env: ExecutionEnv,
            runtimeInfo: RuntimeInfo
    ) {
        // 获取参数
        val argsList = mutableListOf<Any?>()
        // Arguments keep push order, as in FunctionCommand, and an empty stack before all operands
        // are taken raises an error naming the operator symbol.
        for (i in 0 until opDataNumber) {
            if (stack.empty()) {
                throw ExprException(105, "execute error ${operator.symbol()}")
            }
            argsList.add(0, stack.pop())
        }

        // 执行
        stack.push(operator.execute(argsList))
    }

    override fun toInstruction(): Instruction {
        val fullCode = getType().code shl 14 or (Primitive.STRING.code shl 10) or opDataNumber
        return Instruction(
                fullCode,
                operator.symbol()
        )
    }

}
