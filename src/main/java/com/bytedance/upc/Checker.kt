/*
 * Declares a yes-or-no check of whether a given name is allowed.
 */
package com.bytedance.upc

interface Checker {
    fun isAllowed(name: String): Boolean
}
