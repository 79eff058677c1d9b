/*
 * Module-internal adapter that forwards each LottieListener result directly to the wrapped Kotlin
 * function.
 */
package com.bytedance.awemeopen.infra.plugs.lotties

import com.airbnb.lottie.LottieListener

/**
 * fun ((T) -> Unit) 转换为 LottieListener
 *
 */
internal class HandlerFunctionListener<T>(private val function: ((T) -> Unit)) : LottieListener<T> {
    override fun onResult(t: T) {
        function(t)
    }
}
