package com.bytedance.ruler.base.interfaces

/**
 * Gives the current value of one named rule parameter.
 */
interface IParamGetter<T> {
    fun getValue(): T?
}
