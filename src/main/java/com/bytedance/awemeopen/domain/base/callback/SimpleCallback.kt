/*
 * One no-argument hook, onFinish, that signals that the work has ended.
 */
package com.bytedance.awemeopen.domain.base.callback

interface SimpleCallback {
    fun onFinish()
}
