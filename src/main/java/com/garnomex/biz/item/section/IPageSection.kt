/*
 * Defines a page section that observes a lifecycle, owns a view, receives data of type T and
 * tracks through its own and a parent tracker.
 */
package com.garnomex.biz.item.section

import androidx.lifecycle.LifecycleObserver
import android.content.res.Configuration
import android.view.View

import com.garnomex.lib.base.track.ITrackHandler

/**
 * Section 是一个组件：
 *
 * 1. 生命周期和绑定的LifeCycleOwner相同；
 * 2. 有自己的View封装；
 *
 */
interface IPageSection<T> : LifecycleObserver, ITrackHandler {
    val view: View

    fun getOwnTracker(): ITrackHandler

    fun setParentTracker(tracker: ITrackHandler)

    fun setData(data: T)

    fun onConfigChanged(config: Configuration) {
    }

    /**
     * 初始化成功，并在页面中显示，为true;
     * 初始化中 或者 未初始化成功（比如无数据）状态，为false;
     */
    fun isSectionShown(): Boolean {
        // Implementations that do not override this count as never shown.
        return false
    }

    /**
     * 将Section的view绑定到提供的parent上（比如FrameLayout这样的Container上）
     */
    fun bindView(parent: View)
}
