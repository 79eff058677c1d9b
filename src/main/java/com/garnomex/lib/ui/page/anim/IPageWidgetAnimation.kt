package com.garnomex.lib.ui.page.anim

import com.garnomex.lib.ui.page.PageWidget

/**
 * IPageWidgetAnimation 的描述: PageWidget 的动画控制
 */
interface IPageWidgetAnimation {
    /**
     * 启动进入动画.
     * @param pageWidget PageWidget 目标页
     * @param onAnimationEnd 结束动画回调
     */
    fun startAnimationIn(pageWidget: PageWidget, onAnimationEnd: () -> Unit)

    /**
     * 启动退出动画.
     * @param pageWidget PageWidget 目标页
     * @param onAnimationEnd 结束动画回调
     */
    fun startAnimationOut(pageWidget: PageWidget, onAnimationEnd: () -> Unit)

    /**
     * Listeners get start, end and cancel events in addition to the per-call end callback.
     */
    fun addAnimationListener(listener: IPageAnimationListener)

    fun removeAnimationListener(listener: IPageAnimationListener)
}
