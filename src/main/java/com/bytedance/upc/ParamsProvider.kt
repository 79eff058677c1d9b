/*
 * Declares a source that supplies a map of string parameters.
 */
package com.bytedance.upc

interface ParamsProvider {
    fun getParams(): Map<String, String>
}
