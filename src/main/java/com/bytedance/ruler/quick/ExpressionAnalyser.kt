/*
 * Turns a model's compiled command list into a quick Expression when the list has one of a few
 * fixed shapes, and caches the result per model key. analyse is the entry point: it reuses or
 * builds the condition through createCondition and stores it on the model. The shapes handled are
 * a single literal, a three-command comparison (equality, or contains/not-contains/regex of an
 * input identifier against a const), and identifier, values, array function, operator. Every other
 * shape, and any exception while building, yields null. Extension helpers classify identifiers by
 * whether ConstParams or InputParams have a getter for them.
 */
package com.bytedance.ruler.quick

import android.util.Log
import com.bytedance.express.ExecutionEnv
import com.bytedance.express.RuntimeInfo
import com.bytedance.express.function.ArrayFunction
import com.bytedance.express.operator.ContainsOperator
import com.bytedance.express.operator.EqualOperator
import com.bytedance.express.operator.NotContainsOperator
import com.bytedance.express.operator.RegexOperator
import com.bytedance.express.command.Command
import com.bytedance.express.command.CommandType
import com.bytedance.express.command.FunctionCommand
import com.bytedance.express.command.IdentifierCommand
import com.bytedance.express.command.OperatorCommand
import com.bytedance.express.command.ValueCommand
import com.bytedance.express.condition.ContainsExpr
import com.bytedance.express.condition.EqualsExpr
import com.bytedance.express.condition.Expression
import com.bytedance.express.condition.LiteralExpr
import com.bytedance.express.condition.NotContainsExpr
import com.bytedance.express.condition.RegexExpr
import com.bytedance.ruler.base.models.ExprException
import com.bytedance.ruler.model.ContainerBridgeModule
import com.bytedance.ruler.param.ConstParams
import com.bytedance.ruler.param.InputParams
import com.bytedance.ruler.param.ParamResolver

class ExpressionAnalyser {
    /**
     * Null results are stored too, so an unsupported key is analysed only once.
     */
    private val cache = HashMap<String, Expression?>(1000)
    private val paramResolver = ParamResolver()
    private val expressionEvaluator = RuntimeInfo()

    fun analyse(model: ContainerBridgeModule) {
        // containsKey, not a null check, decides this, so a key cached as null is never rebuilt.
        if (!cache.containsKey(model.key)) {
            cache[model.key] = createCondition(model)
        }
        model.condition = cache[model.key]
    }

    // Builds a quick condition from the compiled commands; null when the form is not supported
    private fun createCondition(model: ContainerBridgeModule): Expression? {
        try {
            val commandList = model.commands ?: return null
            val commandCount = commandList.size
            // For example, a list holding only a ValueCommand with value true becomes
            // LiteralExpr(true).
            if (commandCount == 1 && commandList[0] is ValueCommand<*>) {
                val command = commandList[0] as ValueCommand<*>
                return LiteralExpr(command.value)

            } else {
                // An empty list reaches here, and last() throws; the catch below turns that into
                // null.
                val lastCommand = commandList.last()
                val pre1Command = commandList[0]
                // Commands are postfix, so the operator must come last.
                if (lastCommand.getType() !== CommandType.OperateCommand) {
                    return null
                }

                val operatorCommand = lastCommand as OperatorCommand

                // Three commands means two operands followed by the operator.
                if (commandList.size == 3) {
                    val pre2Command = commandList[1]
                    if (operatorCommand.operator is EqualOperator) {
                        // Equality takes value or identifier operands in either position; any
                        // other command type makes createValueFunction throw, which ends in null.
                        return EqualsExpr(createValueFunction(commandList[0]), createValueFunction(commandList[1]))
                    } else if (pre1Command.getType() === CommandType.IdentifierCommand && pre2Command.getType() === CommandType.IdentifierCommand) {
                        val pre1IdentifierCommand = pre1Command as IdentifierCommand
                        val pre2IdentifierCommand = pre2Command as IdentifierCommand
                        // The left side must be unknown to both registries and the right side a
                        // const; other operator shapes fall through to null.
                        if (pre1IdentifierCommand.isInputIdentifier() && pre2IdentifierCommand.isConstIdentifier()) {
                            // The const value is read once here and fixed into the expression, not
                            // read again at evaluation.
                            val arrParam = ConstParams.getParamGetter(pre2IdentifierCommand.identifier)?.getValue()
                            if (arrParam is Collection<*>) {
                                when (operatorCommand.operator) {
                                    is ContainsOperator -> {
                                        return ContainsExpr(pre1IdentifierCommand.identifier, arrParam)
                                    }
                                    is NotContainsOperator -> {
                                        return NotContainsExpr(pre1IdentifierCommand.identifier, arrParam)
                                    }
                                    is RegexOperator -> {
                                        // Each element is turned into a string and compiled; an
                                        // invalid pattern throws and the result is null.
                                        return RegexExpr(pre1IdentifierCommand.identifier, arrParam.map {
                                            "$it".toRegex()
                                        })
                                    }
                                }
                            } else if (arrParam is String && (operatorCommand.operator is RegexOperator)) {
                                return RegexExpr(pre1IdentifierCommand.identifier, arrayListOf(
                                        arrParam.toRegex()
                                ))
                            }
                        }

                    }
                    return null
                } else if (commandList.size < 3) {
                    return null
                } else if (pre1Command.getType() !== CommandType.IdentifierCommand
                        || !commandList[commandList.size - 2].isArrayFunctionCommand()) {
                    return null
                }

                val pre1IdentifierCommand = pre1Command as IdentifierCommand
                when (operatorCommand.operator) {
                    is ContainsOperator, is NotContainsOperator, is RegexOperator -> {
                        // The range skips index 0, the identifier, and the last two commands, the
                        // array function and the operator.
                        for (i in 1 until commandList.size - 2) {
                            if (commandList[i] !is ValueCommand<*>) {
                                return null
                            }
                        }

                        val arrParams = ArrayList<Any?>(commandList.size - 3)
                        for (i in 1 until commandList.size - 2) {
                            arrParams.add((commandList[i] as ValueCommand<*>).value)
                        }
                        // Any other operator falls through to the final return null.
                        when (operatorCommand.operator) {
                            is ContainsOperator -> {
                                return ContainsExpr(pre1IdentifierCommand.identifier, arrParams)
                            }
                            is NotContainsOperator -> {
                                return NotContainsExpr(pre1IdentifierCommand.identifier, arrParams)
                            }
                            is RegexOperator -> {
                                return RegexExpr(pre1IdentifierCommand.identifier, ArrayList<Regex>(arrParams.size).apply {
                                    arrParams.forEach {
                                        add("$it".toRegex())
                                    }
                                })
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Failures are only logged at debug level; the caller sees null, meaning there is no
            // quick condition.
            Log.d("jdoe.900101", "analyse error = ${e.message}")
        }

        return null
    }

    /**
     * The returned lambda ignores execEnv; a value command yields its fixed value on each call.
     */
    private fun createValueFunction(command: Command): (execEnv: ExecutionEnv) -> Any? {
        if (command is ValueCommand<*>) {
            return { command.value }
        } else if (command is IdentifierCommand) {
            // Const getters win over input getters. The getter is resolved now but read on each
            // call. If neither registry knows the name, the lambda returns null.
            val identifierValueGetter = ConstParams.getParamGetter(command.identifier)
                    ?: InputParams.getParamGetter(command.identifier)
            return { identifierValueGetter?.getValue() }
        }

        // Only value and identifier commands can be operands; code 112 reports the other type.
        throw ExprException(112, "type = ${command.getType()}")
    }

    /**
     * "Input" here means known to neither registry, so a name registered in InputParams does not
     * count.
     */
    fun IdentifierCommand.isInputIdentifier(): Boolean {
        return ConstParams.getParamGetter(identifier) == null
                && InputParams.getParamGetter(identifier) == null
    }

    fun IdentifierCommand.isConstIdentifier(): Boolean {
        return ConstParams.getParamGetter(identifier) != null
    }

    /**
     * True only for a FunctionCommand whose function is an ArrayFunction, which marks the end of
     * the value list.
     */
    fun Command.isArrayFunctionCommand() =
            this is FunctionCommand && function is ArrayFunction
}
