/*
 * Result callback that also carries an untyped mutable value field.
 */
package com.bytedance.awemeopen.servicesapi.ui

abstract class ValueCallback2<T> {
    var value: Any? = null
    abstract fun onResult(value: T)
}
