/*
 * Token for a function call; its priority of 1000 outranks the default of 10, and the function may
 * be null.
 */
package com.bytedance.express.parser.token

import com.bytedance.ruler.base.interfaces.Func

class FunctionToken(val function : Func?, origin : String? = null, index : Int = 0) : Token(origin, index) {
    override fun priority(): Int {
        return 1000;
    }
}
