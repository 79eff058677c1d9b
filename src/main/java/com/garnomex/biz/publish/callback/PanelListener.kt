/*
 * A panel contract: item clicks, show and hide notifications, and registering or removing
 * EnterExitListener observers.
 */
package com.garnomex.biz.publish.callback

import android.view.View

interface PanelListener {

    /**
     *  item点击的时候
     */
    fun onItemAction(view: View, index: Int)

    /**
     *  添加事件
     */
    fun addListener(listener: EnterExitListener)

    /**
     *  移除事件
     */
    fun removeListener(listener: EnterExitListener)

    /**
     *  显示回调
     */
    fun onShow()

    /**
     *  Hide回调
     */
    fun onHide()
}
