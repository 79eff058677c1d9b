package com.garnomex.biz.item.detail.controller

import android.transition.Transition

/**
 * A transition listener for callers that only need the end of a transition: every callback does
 * nothing until overridden.
 */
open class TransitionEndListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
