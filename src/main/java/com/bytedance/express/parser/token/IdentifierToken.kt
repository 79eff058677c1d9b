/*
 * Token holding a bare name; buildTokens turns it into a FunctionToken when "(" follows.
 */
package com.bytedance.express.parser.token

class IdentifierToken(var identifier : String, origin : String?, index : Int) : Token(origin, index) {

}
