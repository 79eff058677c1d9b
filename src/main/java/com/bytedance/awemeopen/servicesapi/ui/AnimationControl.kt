package com.bytedance.awemeopen.servicesapi.ui

import android.graphics.drawable.Animatable

/**
 * Adds pause and resume to Animatable's start, stop and isRunning.
 */
interface AnimationControl : Animatable {
    /**
     * Pauses the animation
     */
    fun pauseAnimation()

    /**
     * Resumes the animation
     */
    fun resumeAnimation()
}
