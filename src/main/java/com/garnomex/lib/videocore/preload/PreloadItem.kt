/*
 * Pairs a request's PreloadParam with its preload result, possibly null.
 */
package com.garnomex.lib.videocore.preload

open class PreloadItem<T>(
    val param: PreloadParam,
    val item: T? // 预加载得到的对象
) {
    override fun toString(): String = "AVPreloadItem(param=$param, item=$item)"
}
