package com.bytedance.sdk.bytebridge.base.context

/**
 * Description:带名字的context接口
 */
interface NamedContext {
    /**
     * context 的名字
     */
    val name: String
}
