package com.bytedance.ruler.param

import com.bytedance.ruler.base.interfaces.IParamGetter
import java.util.concurrent.ConcurrentHashMap

/**
 * Parameters whose values are fixed for a rule's life, such as lists that rules test against; a rule
 * reads them once, when its quick condition is built.
 */
object ConstParams {
    private val getters = ConcurrentHashMap<String, IParamGetter<*>>()

    fun getParamGetter(name: String): IParamGetter<*>? = getters[name]
}
