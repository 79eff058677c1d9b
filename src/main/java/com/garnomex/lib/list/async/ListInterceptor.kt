package com.garnomex.lib.list.async

/**
 * The lists are mutable, so changes made here to incoming and removing take effect in place.
 */
interface ListInterceptor {

    /**
     * 可用于对即将添加/移除的items进行拦截，修改，排序等。
     *
     * @param direction 更新当前列表数据的方向
     * @param source 当前列表
     * @param incoming 即将被添加的items
     * @param removing 即将被移除的items
     */
    fun intercept(@Direction direction: Int,
                  source: MutableList<out Any>,
                  incoming: MutableList<Any>,
                  removing: MutableList<Any>)
}
