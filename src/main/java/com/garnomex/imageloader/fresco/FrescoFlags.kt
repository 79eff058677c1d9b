/*
 * Process-wide mutable switches: fetching starts off, caching starts on.
 */
package com.garnomex.imageloader.fresco

/**
 * Fresco 的一些开关
 */
object FrescoFlags {

    var isFetchEnabled = false

    var isCacheEnabled = true
}
