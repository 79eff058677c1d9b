/*
 * Defines one no-argument hook that implementers run on completion.
 */
package com.bytedance.awemeopen.domain.base.callback

interface CompleteCallback {
    fun onComplete()
}
