/*
 * Declares a source of a single string value.
 */
package com.bytedance.upc

interface ValueProvider {
    fun getValue(): String
}
