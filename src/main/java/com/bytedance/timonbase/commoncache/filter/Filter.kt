package com.bytedance.timonbase.commoncache.filter

/**
 * Decides whether an event takes part in a cache at all.
 */
interface Filter<T> {
    fun accept(args: T): Boolean
}
