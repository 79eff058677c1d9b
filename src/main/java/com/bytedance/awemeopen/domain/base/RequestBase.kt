/*
 * Shared request settings: a token supplier plus optional failure and lifecycle callbacks that
 * every request subclass inherits.
 */
package com.bytedance.awemeopen.domain.base

open class RequestBase {
    /**
     * Reading this before it is assigned throws, because it is lateinit.
     */
    open lateinit var tokenSource: () -> String

    var failCallback: ((Exception) -> Unit)? = null

    open var onStart: (() -> Unit)? = null
    open var onComplete: (() -> Unit)? = null
    open var onCancel: (() -> Unit)? = null
}
