/*
 * Declares that each method-scoped context must define its own value equality and hash code.
 */
package com.bytedance.sdk.bytebridge.base.context

/**
 * @Description: 作用于具体的方法的上下文
 */
interface BridgeContext2 {


    /**
     * 比较方法，用来判断两个Context是否相等
     */
    override fun equals(other: Any?): Boolean

    override fun hashCode(): Int

}
