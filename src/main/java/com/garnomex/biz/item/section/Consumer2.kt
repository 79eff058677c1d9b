/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.garnomex.biz.item.section

/**
 * 简单消费者接口
 */
interface Consumer2<T> {
    fun accept(value: T)
}
