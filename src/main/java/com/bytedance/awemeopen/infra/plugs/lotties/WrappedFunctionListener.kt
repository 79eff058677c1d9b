/*
 * Module-internal LottieListener that invokes the wrapped function with each result;
 * LottieTaskWrapper uses it for its callbacks.
 */
package com.bytedance.awemeopen.infra.plugs.lotties

import com.airbnb.lottie.LottieListener

/**
 * 对Function的包装
 *
 */
internal class WrappedFunctionListener<T>(
    private val function: ((T) -> Unit),
) : LottieListener<T> {
    override fun onResult(t: T) {
        function.invoke(t)
    }
}
