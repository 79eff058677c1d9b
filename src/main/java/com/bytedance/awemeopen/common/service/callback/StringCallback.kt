/*
 * Callback receiving a single non-null String; DiggObserver.onResult takes one.
 */
package com.bytedance.awemeopen.common.service.callback

interface StringCallback {
    fun onResult(result: String)
}
