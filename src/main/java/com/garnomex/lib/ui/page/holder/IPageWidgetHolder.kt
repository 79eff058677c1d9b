/*
 * Defines what a page host supplies: a context, a view group for pages, termination state and
 * control, and optional state hooks.
 */
package com.garnomex.lib.ui.page.holder

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

interface IPageWidgetHolder : LifecycleOwner {
    /**
     * Page显示位置
     */
    fun pageMode(): Int = 0

    /**
     * 当前Holder的Context
     */
    fun getContext(): Context

    /**
     * 获取Page显示位置
     */
    fun getPageContainer(): ViewGroup

    /**
     * 是否已经终结
     */
    fun isTerminating(): Boolean

    /**
     * 保存Page状态
     */
    fun onSaveState(bundle: Bundle): Bundle = bundle

    /**
     * 恢复Page状态
     */
    fun onRestoreState(bundle: Bundle) {
    }

    /**
     * 结束当前页面
     */
    fun terminate()
}
