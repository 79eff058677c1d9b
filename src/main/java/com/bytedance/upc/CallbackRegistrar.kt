/*
 * Declares a contract for attaching a result callback to a named scene.
 */
package com.bytedance.upc

interface CallbackRegistrar {
    fun registerCallback(scene: String, callback: ResultCallback)
}
