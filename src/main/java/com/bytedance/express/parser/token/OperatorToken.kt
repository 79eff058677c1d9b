/*
 * Token wrapping an Operator; its priority comes from the operator itself.
 */
package com.bytedance.express.parser.token

import com.bytedance.ruler.base.interfaces.Operator

class OperatorToken(val operator : Operator, origin : String? = null, index : Int = 0) : Token(origin, index) {
    override fun priority(): Int {
        return operator.priority();
    }

}
