/*
 * Token for an opening bracket; functionCall is set when the bracket opens a call.
 */
package com.bytedance.express.parser.token

class ParenToken(origin : String?, index : Int) : Token(origin, index) {
    var functionCall : Boolean = false

}
