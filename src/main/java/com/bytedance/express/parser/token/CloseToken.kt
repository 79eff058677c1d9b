/*
 * Token for a closing bracket; buildTokens produces it for both ")" and "]".
 */
package com.bytedance.express.parser.token

class CloseToken(origin : String?, index : Int) : Token(origin, index) {
}
