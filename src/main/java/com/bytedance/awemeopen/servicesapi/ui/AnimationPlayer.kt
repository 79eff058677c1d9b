/*
 * Plays a loaded animation: setAnimationInfo supplies the frames, drawable is what gets drawn, and
 * animator listeners and the drawable callback observe playback.
 */
package com.bytedance.awemeopen.servicesapi.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable

/**
 * Drives the playback of an animation and exposes the [Drawable] it draws into.
 */
interface AnimationPlayer {
    val progress: Float
    val drawable: Drawable

    fun addAnimatorListener(listener: Animator.AnimatorListener)
    fun setDrawableCallback(drawableCallback: Drawable.Callback)
    fun setAnimationInfo(animationInfo: AnimationInfo)

    fun setAnimationSpeed(speed: Float)
    fun setRepeatCount(repeatCount: Int)
    fun playAnimation()
    fun setRepeatMode(repeatMode: Int)
    fun pauseAnimation()
    fun isRunning(): Boolean
    fun cancelAnimation()
    fun resumeAnimation()
    fun endAnimation()
    fun reset()
    fun release()

    /**
     * These forward the ValueAnimator constants, so values passed to setRepeatCount and
     * setRepeatMode match those of the platform animator.
     */
    companion object {
        val INFINITE: Int
            get() = ValueAnimator.INFINITE
        val RESTART: Int
            get() = ValueAnimator.RESTART
        val REVERSE: Int
            get() = ValueAnimator.REVERSE
    }
}
