/*
 * Decodes packed instruction codes and turns an Instruction back into the matching Command,
 * looking up functions and operators by name through the ExprContext managers.
 */
package com.bytedance.express.command

import com.bytedance.express.ExprContext
import com.bytedance.ruler.base.models.ExprException

fun getOpDataLength(code: Int): Int {
    return code % 1024
}

fun getValueType(code: Int): Primitive {
    return getPrimitive(code shl 18 shr 28)
}

fun Instruction.toCommand(exprContext: ExprContext): Command {
    // Codes pack the command type in bits 14-17, the value type in bits 10-13 and the operand
    // count in bits 0-9; for example type 2, value type 1 and count 3 give 32768 + 1024 + 3 =
    // 33795, and 33795 shl 14 shr 28 yields 2.
    val commandType = this.i shl 14 shr 28
    val valueType = getPrimitive(this.i shl 18 shr 28)
    val opDataLength = this.i % 1024
    return if (commandType == CommandType.ValueCommand.code) {
        val v = this.v
        ValueCommand(v, valueType)
    } else if (commandType == CommandType.IdentifierCommand.code) {
        val identifier = v as String
        IdentifierCommand(identifier)
    } else if (commandType == CommandType.FunctionCommand.code) {
        // 如果function已注册，则使用FunctionCommand
        // 未注册，则使用StubFunctionCommand（执行时再解析成FunctionCommand执行）
        exprContext.functionManager.getFunction(v as String)?.let {
            FunctionCommand(it, opDataLength)
        }?: run {
            StubFunctionCommand(v as String, opDataLength, exprContext.functionManager)
        }
    } else if (commandType == CommandType.OperateCommand.code) {
        val operator = exprContext.operatorManager.getOperator(v as String)?: throw ExprException(
                110,
                "operator = $v"
        )
        OperatorCommand(operator, opDataLength)
    } else {
        throw ExprException(108, "commandType = $commandType")
    }
}

fun getCommandType(code: Int): Int {
    return code shl 14 shr 28
}
