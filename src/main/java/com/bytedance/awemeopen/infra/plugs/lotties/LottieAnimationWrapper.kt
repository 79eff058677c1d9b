/*
 * Drives a LottieDrawable through the AnimationPlayer interface, forwarding each call to the
 * drawable. The drawable has nothing to play until setAnimationInfo gives it a composition, so
 * that call has to come before playAnimation. release clears the composition again. Callers draw
 * through drawable after setting a Drawable.Callback.
 */
package com.bytedance.awemeopen.infra.plugs.lotties

import android.animation.Animator
import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.bytedance.awemeopen.servicesapi.ui.AnimationInfo
import com.bytedance.awemeopen.servicesapi.ui.AnimationPlayer

/**
 * 对Lottie动画的包装
 *
 */
class LottieAnimationWrapper(private val lottieDrawable: LottieDrawable = LottieDrawable()) : AnimationPlayer {
    fun getLottieDrawable(): LottieDrawable = lottieDrawable

    override fun playAnimation() {
        lottieDrawable.start()
    }

    override fun pauseAnimation() {
        lottieDrawable.pauseAnimation()
    }

    override fun resumeAnimation() {
        lottieDrawable.resumeAnimation()
    }

    override fun cancelAnimation() {
        lottieDrawable.cancelAnimation()
    }

    override fun endAnimation() {
        lottieDrawable.endAnimation()
    }

    override fun addAnimatorListener(listener: Animator.AnimatorListener) {
        lottieDrawable.addAnimatorListener(listener)
    }

    /**
     * Only animator listeners are removed; the composition, repeat settings and speed stay on the
     * drawable.
     */
    override fun reset() {
        lottieDrawable.removeAllAnimatorListeners()
    }

    override fun isRunning(): Boolean = lottieDrawable.isRunning

    override val drawable: Drawable get() = lottieDrawable

    override fun setRepeatCount(count: Int) {
        lottieDrawable.setRepeatCount(count)
    }

    override fun setRepeatMode(mode: Int) {
        lottieDrawable.setRepeatMode(mode)
    }

    override fun setDrawableCallback(callback: Drawable.Callback) {
        lottieDrawable.setCallback(callback)
    }

    /**
     * Accepts only an AnimationInfo whose frameData is a LottieComposition, as CompositionWrapper
     * supplies. Anything else throws IllegalStateException before the drawable is touched.
     */
    override fun setAnimationInfo(lottieWrapperDrawable: AnimationInfo) {
        val frameData = lottieWrapperDrawable.frameData
        if (frameData is LottieComposition) {
            lottieDrawable.setComposition(frameData)
        } else {
            throw IllegalStateException("illegal state")
        }
    }

    /**
     * Drops the composition, so setAnimationInfo must be called again before the drawable can
     * play.
     */
    override fun release() {
        lottieDrawable.clearComposition()
    }

    override val progress: Float get() {
        return lottieDrawable.progress
    }

    override fun setAnimationSpeed(speed: Float) {
        lottieDrawable.setSpeed(speed)
    }
}
