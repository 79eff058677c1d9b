package com.bytedance.express.function

import com.bytedance.ruler.base.interfaces.Func

/**
 * `array(a, b, c)`, which the word splitter writes for `[a, b, c]`: the arguments as a list.
 */
class ArrayFunction : Func {
    override fun name() = "array"

    override fun execute(args: MutableList<Any?>): Any? = ArrayList(args)
}
