package com.bytedance.awemeopen.apps.framework.framework.preload

/**
 * 预加载框架通用接口
 *
 * @param T 内容模型
 */
interface IAosDataPreload<T> {
    /**
     * Both overloads take the items to preload; T is the content model.
     */
    fun preload(vararg data: T)
    fun preload(data: List<T>)
}
