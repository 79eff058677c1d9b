/*
 * Request holder for calls that only report completion and return no data.
 */
package com.bytedance.awemeopen.domain.base

open class SimpleRequest : RequestBase() {
    var doneCallback: (() -> Unit)? = null
}
