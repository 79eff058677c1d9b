/*
 * Reads the view's size afresh on every getSize call instead of caching it.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.util.Size
import android.view.View

//获取 View 的宽高
class ViewSizeProvider(private val view: View) : SizeProvider {
    override fun getSize(): Size {
        //宽或高为 0（尚未布局）时退回测量值
        val width = if (view.width == 0) view.measuredWidth else view.width
        // Each side falls back on its own, so a view reporting a width but zero height mixes a
        // laid-out value with a measured one.
        val height = if (view.height == 0) view.measuredHeight else view.height
        return Size(width, height)
    }
}
