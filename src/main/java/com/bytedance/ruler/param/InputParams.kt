package com.bytedance.ruler.param

import com.bytedance.ruler.base.interfaces.IParamGetter
import java.util.concurrent.ConcurrentHashMap

/**
 * Parameters the rule engine reads from the running app on each evaluation.
 */
object InputParams {
    private val getters = ConcurrentHashMap<String, IParamGetter<*>>()

    fun getParamGetter(name: String): IParamGetter<*>? = getters[name]
}
