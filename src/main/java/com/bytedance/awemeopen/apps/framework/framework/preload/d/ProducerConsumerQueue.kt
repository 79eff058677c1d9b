/*
 * A blocking producer-consumer contract: put one item or a batch, take one or a batch, and query
 * by id.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.d

interface ProducerConsumerQueue<T> {

    @Throws(InterruptedException::class)
    fun take(): T

    fun putAll(list: List<T>)

    fun putAll(vararg elements: T)

    @Throws(InterruptedException::class)
    fun takeBatch(expectCount: Int): List<T>

    fun containsKey(id: String): Boolean

    fun put(data: T)

}
