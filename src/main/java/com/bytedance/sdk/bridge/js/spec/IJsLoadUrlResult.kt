package com.bytedance.sdk.bridge.js.spec

/**
 * Told what the page answered to an event: status -6 carries the value the page's script gave.
 */
fun interface IJsLoadUrlResult {
    fun loadUrlResult(status: Int, value: String?)
}
