/*
 * Stands in for a function that was not registered when the instruction was decoded. It looks the
 * function up by name on first execution and then hands each call to a FunctionCommand.
 */
package com.bytedance.express.command

import com.bytedance.express.ExecutionEnv
import com.bytedance.express.RuntimeInfo
import com.bytedance.express.function.FunctionManager
import com.bytedance.express.util.RuleEngineFacade
import com.bytedance.ruler.base.models.ExprException
import java.util.Stack

class StubFunctionCommand(
        private val functionName: String,
        private val opDataNumber: Int,
        private val functionManager: FunctionManager
) : Command {

    /**
     * Set on the first successful lookup and reused by every later execute on this instance, so
     * later changes to the registry are not seen.
     */
    private var function: FunctionCommand? = null

    override fun getType() = CommandType.FunctionCommand

    override fun execute(
            stack: Stack<Any?>,
            env: ExecutionEnv,
            runtimeInfo: RuntimeInfo
    ) {
        RuleEngineFacade.detailLog(5) {
            tag = "Execute"
            message = "execute stubFunctionCommand functionName = $functionName argsCount = $opDataNumber"
        }

        // 再将function缓存，以免每次执行都需要重新查找
        if (function == null) {
            // 如果在编译阶段function已经注册，那么编译生成的指令将会是function指令而不是stubFunction；
            // 这里依次从functionManager和env中查找
            val func = functionManager.getFunction(functionName)
                    ?: env.getFunction(functionName)
            // A failed lookup is not remembered, so each execute tries both sources again until
            // the function appears.
            if (func == null) {
                RuleEngineFacade.detailLog(6) {
                    tag = "Execute"
                    message = "unregistered function = $functionName"
                }
                throw ExprException(
                        109,
                        "function name = $functionName"
                )
            }

            function = FunctionCommand(func, opDataNumber)
        }

        // 执行function
        try {
            function?.execute(stack, env, runtimeInfo)
        } catch (e: Throwable) {
            throw e
        }

    }

    override fun toInstruction(): Instruction {
        // Encoded exactly like FunctionCommand, so decoding again may yield a direct
        // FunctionCommand once the name is registered.
        val fullCode = getType().code shl 14 or (Primitive.STRING.code shl 10) or opDataNumber
        return Instruction(
                fullCode,
                functionName
        )
    }

}
