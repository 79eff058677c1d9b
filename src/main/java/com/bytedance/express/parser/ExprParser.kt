/*
 * Turns an expression string into postfix commands in three stages: WordSplitter splits the text
 * into words, buildTokens resolves those words against the context's operator and function
 * managers, and PostfixConverter orders them for evaluation. addFunction and addOperator write
 * straight into the same managers on exprContext, so a registration affects only parses made after
 * it. Both log calls pass the expression text so that words and commands can be matched to their
 * source.
 */
package com.bytedance.express.parser

import com.bytedance.express.ExprContext
import com.bytedance.express.command.Command
import com.bytedance.express.parser.postfix.PostfixConverter
import com.bytedance.express.parser.token.Token
import com.bytedance.express.parser.word.WordSplitter
import com.bytedance.express.util.RuleEngineFacade
import com.bytedance.ruler.base.interfaces.Func
import com.bytedance.ruler.base.interfaces.Operator

class ExprParser(private val exprContext: ExprContext) {

    private val tokenizer = WordSplitter()
    private val postfixConverter = PostfixConverter()

    fun parse(expr: String): List<Command> {
        val wordList = tokenizer.tokenize(expr)
        RuleEngineFacade.configureLog(4) { "expr: $expr, words: ${wordList.contentToString()}" }
        val nodes: List<Token> = tokenizer.buildTokens(wordList, exprContext.operatorManager(), exprContext.functionManager())
        val postFixTokens: List<Command> = postfixConverter.toCommands(nodes, exprContext.functionManager())
        RuleEngineFacade.configureLog(4) { "expr: $expr, commands: $postFixTokens" }
        return postFixTokens
    }

    fun addFunction(func: Func) {
        exprContext.functionManager().addFunction(func)
    }

    fun addOperator(operator: Operator) {
        exprContext.operatorManager().addOperator(operator)
    }

}
