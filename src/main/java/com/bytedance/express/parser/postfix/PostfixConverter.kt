/*
 * Walks the token list once, sending values and identifiers straight to output and holding
 * operators, parens and function tokens on a stack until priority or a closing token releases
 * them. A second stack holds one argument count per open call paren, read when the call is emitted
 * as a FunctionCommand or, for an unresolved function, a StubFunctionCommand carrying the
 * FunctionManager.
 */
package com.bytedance.express.parser.postfix

import com.bytedance.express.function.FunctionManager
import com.bytedance.express.command.Command
import com.bytedance.express.command.FunctionCommand
import com.bytedance.express.command.IdentifierCommand
import com.bytedance.express.command.OperatorCommand
import com.bytedance.express.command.StubFunctionCommand
import com.bytedance.express.command.ValueCommand
import com.bytedance.express.parser.token.CloseToken
import com.bytedance.express.parser.token.CommaToken
import com.bytedance.express.parser.token.FunctionToken
import com.bytedance.express.parser.token.IdentifierToken
import com.bytedance.express.parser.token.OperatorToken
import com.bytedance.express.parser.token.ParenToken
import com.bytedance.express.parser.token.Token
import com.bytedance.express.parser.token.ValueToken
import com.bytedance.ruler.base.models.ExprException
import java.util.Stack

// Converts infix tokens into postfix commands (shunting-yard).
class PostfixConverter {
    /**
     * Example: f(a, b) yields a, b, then f with 2 arguments, since the comma raises the count from
     * 1 to 2.
     */
    fun toCommands(nodes: List<Token>, functionManager: FunctionManager): List<Command> {
        val result = mutableListOf<Command>()
        val stack = Stack<Token>()
        // argument counts of the open function calls
        val opDataNumber = Stack<Int>()
        var i = 0;
        val size = nodes.size
        while (i < size) {
            val currentToken = nodes[i];
            when (currentToken) {
                is ValueToken<*> -> {
                    result.add(ValueCommand(currentToken.value, currentToken.primitive))
                }
                is IdentifierToken -> {
                    result.add(IdentifierCommand(currentToken.identifier))
                }
                is ParenToken -> {
                    stack.push(currentToken)
                    // Only call parens open a count, starting at 0 when the next token closes the
                    // call, as in f(), and at 1 otherwise.
                    if (currentToken.functionCall) {
                        if (nodes.size > i + 1 && nodes[i + 1] is CloseToken) {
                            opDataNumber.push(0)
                        } else {
                            opDataNumber.push(1)
                        }
                    }
                }
                is CommaToken -> {
                    while (true) {
                        // Operators stacked since the call paren belong to the finished argument,
                        // so they are emitted before the count is raised; the paren itself stays.
                        val peek = stack.peek()
                        if (peek is ParenToken && peek.functionCall) {
                            if (opDataNumber.empty()) {
                                throw ExprException(107, "fun opDataNumber error")
                            }
                            opDataNumber.push(opDataNumber.pop() + 1)
                            break
                        }
                        val pop = stack.pop()
                        if (pop is OperatorToken) {
                            result.add(OperatorCommand(pop.operator))
                        }
                    }
                }
                is CloseToken -> {
                    // Operators above the matching paren finish the bracketed sub-expression and
                    // go to output.
                    while (stack.peek() !is ParenToken) {
                        val pop = stack.pop()
                        if (pop is OperatorToken) {
                            result.add(OperatorCommand(pop.operator))
                        }
                    }
                    // Discards the paren itself, so parens never reach the output.
                    stack.pop()
                    if (stack.isNotEmpty()) {
                        val peek = stack.peek()
                        // A function token just under the paren means this paren was its call, so
                        // the call is emitted now with its final count and removed.
                        if (peek is FunctionToken) {
                            if (opDataNumber.empty()) {
                                throw ExprException(107, "fun opDataNumber error")
                            }
                            // An unresolved function becomes a stub holding its origin text and
                            // the manager instead of a function.
                            if (peek.function == null) {
                                result.add(StubFunctionCommand(peek.origin!!, opDataNumber.pop(), functionManager))
                            } else {
                                result.add(FunctionCommand(peek.function!!, opDataNumber.pop()))
                            }
                            stack.pop()
                        }
                    }
                }
                is OperatorToken -> {
                    // Pops operators of equal or higher priority first, so equal-priority
                    // operators group left to right: a - b - c yields a b - c -.
                    while (stack.isNotEmpty() && currentToken.priority() <= stack.peek().priority()) {
                        val pop = stack.pop() as OperatorToken
                        result.add(OperatorCommand(pop.operator))
                    }
                    stack.push(currentToken)
                }
                is FunctionToken -> {
                    // A function name obeys the same priority rule and then waits on the stack for
                    // its call paren.
                    while (stack.isNotEmpty() && currentToken.priority() <= stack.peek().priority()) {
                        val pop = stack.pop() as OperatorToken
                        result.add(OperatorCommand(pop.operator))
                    }
                    stack.push(currentToken)
                }
            }
            i++
        }
        // Flushes leftovers in stack order; parens still here are dropped, and a function token
        // needs a pending count or ExprException 107 is thrown.
        while (stack.isNotEmpty()) {
            val t = stack.pop()
            if (t is OperatorToken) {
                result.add(OperatorCommand(t.operator))
            } else if (t is FunctionToken) {
                if (opDataNumber.empty()) {
                    throw ExprException(107, "fun opDataNumber error")
                }
                if (t.function == null) {
                    result.add(StubFunctionCommand(t.origin!!, opDataNumber.pop(), functionManager))
                } else {
                    result.add(FunctionCommand(t.function!!, opDataNumber.pop()))
                }
            }
        }
        return result
    }
}
