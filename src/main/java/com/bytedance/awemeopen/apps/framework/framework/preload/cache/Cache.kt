/*
 * Key-value cache contract; LruCache2 implements it, where get updates recency and peek does not.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.cache

interface Cache<Key, Value> {
    fun keys(): Set<Key>
    fun put(key: Key, value: Value)
    fun get(key: Key): Value?
    fun peek(key: Key): Value?
    fun remove(key: Key): Value?
    fun containsKey(key: Key): Boolean
    fun values(): List<Value>
}
