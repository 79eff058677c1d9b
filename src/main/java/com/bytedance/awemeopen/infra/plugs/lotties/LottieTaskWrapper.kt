/*
 * Adapts a LottieTask that loads a LottieComposition to AnimationTask, registering listeners on
 * that task and returning this for chaining. The Listener methods need a LottieListener already
 * stored in the callback's value and pass it through unchanged. The Callback methods instead build
 * a WrappedFunctionListener that calls onResult on the callback.
 */
package com.bytedance.awemeopen.infra.plugs.lotties

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.bytedance.awemeopen.servicesapi.ui.AnimationInfo
import com.bytedance.awemeopen.servicesapi.ui.AnimationTask
import com.bytedance.awemeopen.servicesapi.ui.ValueCallback2

/**
 * 对 lottie 任务的包装，转换到 AnimationTask 接口
 *
 */
class LottieTaskWrapper(private val lottieTask: LottieTask<LottieComposition>) : AnimationTask {

    /**
     * Throws IllegalStateException when value is not a LottieListener. Its type argument is not
     * checked, so the stored listener must accept a LottieComposition.
     */
    override fun addSuccessListener(listener: ValueCallback2<AnimationInfo>): AnimationTask {
        val listenerValue = listener.value
        if (listenerValue is LottieListener<*>) {
            @Suppress("UNCHECKED_CAST")
            lottieTask.addListener(listenerValue as LottieListener<LottieComposition>)
        } else {
            throw IllegalStateException("listener is not a LottieListener")
        }
        return this
    }

    override fun addFailureListener(listener: ValueCallback2<Throwable>): AnimationTask {
        val listenerValue = listener.value
        if (listenerValue is LottieListener<*>) {
            @Suppress("UNCHECKED_CAST")
            lottieTask.addFailureListener(listenerValue as LottieListener<Throwable>)
        } else {
            throw IllegalStateException("listener is not a LottieListener")
        }
        return this
    }

    /**
     * Successful results reach the callback wrapped in CompositionWrapper, so the result can later
     * be passed to setAnimationInfo.
     */
    override fun addSuccessCallback(listener: ValueCallback2<AnimationInfo>): AnimationTask {
        val function = { t: LottieComposition ->
            listener.onResult(CompositionWrapper(t))
        }
        lottieTask.addListener(WrappedFunctionListener(function))
        return this
    }

    override fun addFailureCallback(listener: ValueCallback2<Throwable>): AnimationTask {
        val function = { throwable: Throwable ->
            listener.onResult(throwable)
        }
        // Stores the lambda in the callback's value, replacing whatever it held.
        listener.value = function
        lottieTask.addFailureListener(WrappedFunctionListener(function))
        return this
    }

}
