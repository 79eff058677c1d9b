/*
 * Gives empty bodies to the six animator lifecycle callbacks of
 * AoAnimConfig.AnimLifecycleListener, so open subclasses override only the events they handle.
 */
package com.bytedance.awemeopen.infra.base.anim.lottie

import android.animation.Animator

open class AnimatorCallbackAdapter : AoAnimConfig.AnimLifecycleListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationPause(animation: Animator) {}

    override fun onAnimationResume(animation: Animator) {}
}
