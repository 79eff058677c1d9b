/*
 * Base token that keeps its source text and offset; priority defaults to 10.
 */
package com.bytedance.express.parser.token

open class Token(val origin : String? = null, val index : Int = 0) {
    open fun priority() :  Int { return 10}
}
