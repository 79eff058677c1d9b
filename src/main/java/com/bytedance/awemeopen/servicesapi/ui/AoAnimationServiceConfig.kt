/*
 * Settings for an animation view: resMode says how res is read, with an optional fallback, a sync
 * flag, a lifecycle listener and an error handler. The listener and the error handler default to
 * no-ops.
 */
package com.bytedance.awemeopen.servicesapi.ui

import android.animation.Animator
import android.graphics.Rect

/**
 * 动画服务配置类，包含与动画相关的各种配置选项
 */
data class AoAnimationServiceConfig(
    val resMode: ResMode,
    val res: Any,
    val fallbackRes: Any? = null,
    val isSync: Boolean = false,
    val lifecycleListener: LifecycleListener = LifecycleListener.NO_OP,
    val onError: (Throwable) -> Unit = {},
) {

    // Source kinds for res; EMPTY is the kind the default config uses.
    enum class ResMode {
        URL,
        ASSET,
        RAW_RES,
        JSON_STREAM,
        JSON_STRING,
        ZIP_STREAM,
        EMPTY
    }

    // Because it is declared in the body, bounds is not part of the data class's equals, hashCode,
    // copy or toString.
    var bounds: Rect? = null

    companion object AoAnimationServiceConfigCompanion {
        /**
         * Built once. Its res is a fresh plain object, so any separately built EMPTY config never
         * equals this one.
         */
        val default: AoAnimationServiceConfig = AoAnimationServiceConfig(
            resMode = ResMode.EMPTY,
            res = Any(),
        )
    }

    /**
     * 动画生命周期的监听器接口。
     * 可以用来监听动画的开始、结束、重复、取消、暂停以及恢复的各种状态。
     */
    interface LifecycleListener : Animator.AnimatorListener, Animator.AnimatorPauseListener {
        /**
         * 空实现的监听器，不做任何操作。
         */
        companion object NO_OP : LifecycleListener {
            /**
             * 动画开始时触发。
             */
            override fun onAnimationStart(animation: Animator) {
            }

            /**
             * 动画结束时触发。
             */
            override fun onAnimationEnd(animation: Animator) {
            }

            /**
             * 动画取消时触发。
             */
            override fun onAnimationCancel(animation: Animator) {
            }

            /**
             * 动画重复时触发。
             */
            override fun onAnimationRepeat(animation: Animator) {
            }

            /**
             * 动画暂停时触发。
             */
            override fun onAnimationPause(animation: Animator) {
            }

            /**
             * 动画恢复时触发。
             */
            override fun onAnimationResume(animation: Animator) {
            }
        }
    }
}
