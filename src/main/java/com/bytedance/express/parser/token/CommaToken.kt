/*
 * Token that buildTokens produces for each "," word in an expression.
 */
package com.bytedance.express.parser.token

class CommaToken(origin : String?, index : Int) : Token(origin, index) {

}
