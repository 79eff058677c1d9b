/*
 * Token for a literal value of any type, tagged with its Primitive kind.
 */
package com.bytedance.express.parser.token

import com.bytedance.express.command.Primitive

class ValueToken<T : Any?>(val value : T, origin : String?, index : Int, val primitive: Primitive) : Token(origin, index) {

}
