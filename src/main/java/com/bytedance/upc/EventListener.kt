/*
 * Declares a receiver for events carried as a key and value string.
 */
package com.bytedance.upc

interface EventListener {
    fun onEvent(key: String, value: String)
}
