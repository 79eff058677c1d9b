package com.garnomex.biz.item.section

import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.garnomex.lib.base.track.ITrackHandler

/**
 * 统一的 Section 接口。
 *
 * 每个详情页区域实现此接口，
 * 由 [SectionDispatcher] 统一管理生命周期。
 *
 * @param T 该 Section 绑定的数据类型
 */
interface Section<T> : ITrackHandler, LifecycleObserver {
    /**
     * Section 的根视图。
     */
    fun getRootView(): View

    /**
     * 设置根视图。
     */
    fun setRootView(view: View)

    /**
     * @return 该 Section 是否需要刷新
     */
    fun needsUpdate(): Boolean {
        // 默认不需要更新，子类可覆盖
        return false
    }

    /**
     * 设置 Section 的事件传递链的下一个处理者。
     */
    fun setNextTrackHandler(handler: ITrackHandler)

    /**
     * @return 事件传递链的下一个处理者
     */
    fun getNextTrackHandler(): ITrackHandler

    /**
     * 绑定数据到 Section。
     */
    fun bind(data: T)

    /**
     * 处理配置变化（横竖屏等）。
     */
    fun onConfigurationChanged(config: Configuration) {
        // 默认空实现
    }
}
