package com.bytedance.awemeopen.apps.framework.base.view

/**
 * The floating-notes view beside a playing music cover: starts and stops its notes animation
 * (the two numbers are the caller's timings, in ms).
 */
interface IPeriscopeView {
    fun startAnimation(delay: Int, interval: Int)

    fun stopAnimation()
}
