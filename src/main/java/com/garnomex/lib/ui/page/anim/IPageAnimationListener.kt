/*
 * Callbacks for page animation start, end and cancel, each defaulting to no-op.
 */
package com.garnomex.lib.ui.page.anim

/**
 * PageAnimation 动画播放结果
 */
interface IPageAnimationListener {
    fun onAnimationEnd() {}
    fun onAnimationStart() {}
    fun onAnimationCancel() {}
}
