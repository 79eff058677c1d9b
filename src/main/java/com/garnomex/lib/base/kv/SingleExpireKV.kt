/*
 * Wraps an MMKV store so that each value can expire after a number of hours, using either a
 * lifetime set for that key or one set for the whole store. Three MMKV instances share the same
 * keys: the value store, one named id plus "time" that holds each key's write time in
 * milliseconds, and one named id plus "expire_time" that holds its lifetime in hours. Every getter
 * first calls isExpired, which deletes an outdated key from all three stores, so the getter
 * returns its default. The companion caches one instance per ID, and expireTime sets the
 * store-wide lifetime and starts a background sweep.
 */
package com.garnomex.lib.base.kv

import com.garnomex.lib.base.utils.BCYGson
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so instances come only from defaultKV or withID, and each ID maps to
 * one cached instance.
 */
class SingleExpireKV private constructor(mmkv: MMKV, id: String) : AbsKV() {

    /**
     * Store-wide lifetime in hours, used when a key has no positive lifetime of its own. It lives
     * only in memory, so a new instance starts at -1 until expireTime is called.
     */
    private var expireTimeInHour = -1

    /**
     * The side stores are named by appending the suffix directly to id, with no separator.
     */
    private var mmkvTime: MMKV = MMKV.mmkvWithID(id + TIME)
    private var mmkvExpireTime: MMKV = MMKV.mmkvWithID(id + TIME_EXPIRE)
    public override var mmkv: MMKV = mmkv

    /**
     * 单个存储实例的顶层过期时间，缺省状态是-1，小于等于0代表永久有效
     */
    fun expireTime(expireTimeInHour: Int): SingleExpireKV {
        // The field is set before the sweep starts, so the sweep judges keys by the new lifetime.
        this.expireTimeInHour = expireTimeInHour

        // 可以进行一些过期数据的数据清除逻辑
        clearExpiredData()
        return this
    }

    //region 正常的get/put接口
    public override fun put(k: String?, v: Boolean?): Boolean {
        // The untimed puts turn a null value into a caught exception via !! and return false.
        // After a write, clearExpireInfo drops the key's timestamp, so isExpired sees no timestamp
        // and the value never expires, even under a store-wide lifetime.
        return try {
            mmkv.encode(k, v!!).also { clearExpireInfo(k) }
        } catch (throwable: Throwable) {
            false
        }
    }

    public override fun put(k: String?, v: Int?): Boolean {
        return try {
            mmkv.encode(k, v!!).also { clearExpireInfo(k) }
        } catch (throwable: Throwable) {
            false
        }
    }

    public override fun put(k: String?, v: Float?): Boolean {
        return try {
            mmkv.encode(k, v!!).also { clearExpireInfo(k) }
        } catch (throwable: Throwable) {
            false
        }
    }

    public override fun put(k: String?, v: Long?): Boolean {
        return try {
            mmkv.encode(k, v!!).also { clearExpireInfo(k) }
        } catch (throwable: Throwable) {
            false
        }
    }

    public override fun put(k: String?, v: String?): Boolean {
        return try {
            // Unlike the other puts, a null String is passed straight to encode instead of
            // failing.
            mmkv.encode(k, v).also { clearExpireInfo(k) }
        } catch (throwable: Throwable) {
            false
        }
    }

    public override fun put(k: String?, v: Double?): Boolean {
        return try {
            mmkv.encode(k, v!!).also { clearExpireInfo(k) }
        } catch (throwable: Throwable) {
            false
        }
    }

    public override fun <T : Serializable> putObject(k: String?, o: T?): Boolean {
        return try {
            // The object is stored as a JSON string, which getObject parses back with the class it
            // is given.
            val json = BCYGson.get().toJson(o)
            mmkv.encode(k, json).also { clearExpireInfo(k) }
        } catch (throwable: Throwable) {
            false
        }
    }
    //endregion


    /***************** 带单独过期时间的存储接口 */
    fun put(k: String, v: Boolean, expireTimeInHour: Int): Boolean {
        // The timed puts record the current time and lifetime before the value. A lifetime of 0 or
        // less is stored, but isExpired treats it as unset and falls back to the store-wide
        // lifetime, counted from this write.
        return try {
            mmkvTime.putLong(k, System.currentTimeMillis())
            mmkvExpireTime.putInt(k, expireTimeInHour)
            mmkv.encode(k, v)
        } catch (throwable: Throwable) {
            false
        }
    }

    fun put(k: String, v: Int, expireTimeInHour: Int): Boolean {
        return try {
            mmkvTime.putLong(k, System.currentTimeMillis())
            mmkvExpireTime.putInt(k, expireTimeInHour)
            mmkv.encode(k, v)
        } catch (throwable: Throwable) {
            false
        }
    }

    fun put(k: String, v: Long, expireTimeInHour: Int): Boolean {
        return try {
            mmkvTime.putLong(k, System.currentTimeMillis())
            mmkvExpireTime.putInt(k, expireTimeInHour)
            mmkv.encode(k, v)
        } catch (throwable: Throwable) {
            false
        }
    }

    fun put(k: String, v: Float, expireTimeInHour: Int): Boolean {
        return try {
            mmkvTime.putLong(k, System.currentTimeMillis())
            mmkvExpireTime.putInt(k, expireTimeInHour)
            mmkv.encode(k, v)
        } catch (throwable: Throwable) {
            false
        }
    }

    fun put(k: String, v: Double, expireTimeInHour: Int): Boolean {
        return try {
            mmkvTime.putLong(k, System.currentTimeMillis())
            mmkvExpireTime.putInt(k, expireTimeInHour)
            mmkv.encode(k, v)
        } catch (throwable: Throwable) {
            false
        }
    }

    fun put(k: String, v: String, expireTimeInHour: Int): Boolean {
        return try {
            mmkvTime.putLong(k, System.currentTimeMillis())
            mmkvExpireTime.putInt(k, expireTimeInHour)
            mmkv.encode(k, v)
        } catch (throwable: Throwable) {
            false
        }
    }

    fun <T : Serializable> putObject(k: String, o: T, expireTimeInHour: Int): Boolean {
        return try {
            mmkvTime.putLong(k, System.currentTimeMillis())
            mmkvExpireTime.putInt(k, expireTimeInHour)
            val json = BCYGson.get().toJson(o)
            mmkv.encode(k, json)
        } catch (throwable: Throwable) {
            false
        }
    }
    /***************** 带单独过期时间的存储接口 */

    //region 内部逻辑实现
    public override fun getBool(k: String?): Boolean {
        // A missing key and an expired key both give the same default (false, 0 or null), so
        // callers cannot tell them apart.
        if (isExpired(k)) {
            return false
        }
        return try {
            mmkv.decodeBool(k)
        } catch (throwable: Throwable) {
            false
        }
    }

    public override fun getInt(k: String?): Int {
        if (isExpired(k)) {
            return 0
        }
        return try {
            mmkv.decodeInt(k)
        } catch (throwable: Throwable) {
            0
        }
    }

    public override fun getFloat(k: String?): Float {
        if (isExpired(k)) {
            return 0f
        }
        return try {
            mmkv.decodeFloat(k)
        } catch (throwable: Throwable) {
            0f
        }
    }

    public override fun getDouble(k: String?): Double {
        if (isExpired(k)) {
            return 0.0
        }
        return try {
            mmkv.decodeDouble(k)
        } catch (throwable: Throwable) {
            0.0
        }
    }

    public override fun getString(k: String?): String? {
        if (isExpired(k)) {
            return null
        }
        return try {
            mmkv.decodeString(k)
        } catch (throwable: Throwable) {
            null
        }
    }

    public override fun <T : Serializable> getObject(clazz: Class<T>, k: String?): T? {
        if (isExpired(k)) {
            return null
        }
        return try {
            BCYGson.get().fromJson(mmkv.decodeString(k), clazz)
        } catch (throwable: Throwable) {
            null
        }
    }

    public override fun getLong(k: String?): Long {
        if (isExpired(k)) {
            return 0
        }
        return try {
            mmkv.decodeLong(k)
        } catch (throwable: Throwable) {
            0
        }
    }

    //endregion

    /**
     * @param k 单个字段的key
     * 用以检查当前key的保存值是否过期
     */
    private fun isExpired(k: String?): Boolean {
        // decodeInt returns 0 for a missing key, so keys without their own lifetime fall through
        // to expireTimeInHour.
        var validTime = mmkvExpireTime.decodeInt(k).toLong()
        // 没有查询到自定义值，那么使用顶层的过期数据
        if (validTime <= 0) {
            validTime = expireTimeInHour.toLong()
        }
        // 小于等于0代表永久状态
        if (validTime <= 0) {
            return false
        }
        // Converts hours to milliseconds. For example, 2 hours gives 2 * 60 * 60 * 1000 =
        // 7,200,000 ms. A key written at time T then expires on the first read after T +
        // 7,200,000.
        validTime = validTime * 60 * 60 * 1000
        return try {
            // A key without a timestamp, written by an untimed put, is never treated as expired.
            if (!mmkvTime.containsKey(k)) {
                return false
            }
            val interval = System.currentTimeMillis() - mmkvTime.decodeLong(k)
            if (interval > validTime) {
                // The key is removed from all three stores, so later reads return defaults and the
                // sweep no longer lists the key.
                mmkv.remove(k)
                mmkvTime.remove(k)
                mmkvExpireTime.remove(k)
                true
            } else {
                false
            }
        } catch (throwable: Throwable) {
            // Any error while checking counts as not expired, so the stored value is still
            // returned.
            false
        }
    }


    private fun clearExpireInfo(k: String?) {
        mmkvTime.remove(k)
        mmkvExpireTime.remove(k)
    }

    /**
     * 清除过期的数据逻辑
     */
    private fun clearExpiredData() {
        // Runs on the io scheduler with empty callbacks, so failures are dropped silently and the
        // sweep can overlap the caller's reads and writes.
        Observable.create(ObservableOnSubscribe<Any> { emitter ->
            try {
                //遍历过期时间，检查进行数据更新
                val keys = mmkvTime.allKeys()!!
                for (key in keys) {
                    // The result is ignored, because isExpired itself deletes the expired entries.
                    isExpired(key)
                }
            } catch (e: Exception) {
                emitter.onError(Throwable("load data failed!"))
            }
        }).subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    companion object {
        private const val DEFAULT = "default"
        private const val TIME = "time"
        private const val TIME_EXPIRE = "expire_time"
        private val sKVCache = ConcurrentHashMap<String, SingleExpireKV>()

        @Synchronized
        fun defaultKV(): SingleExpireKV {
            var kv = sKVCache[DEFAULT]
            if (kv == null) {
                // The values use MMKV's default instance, while the side stores are named from
                // "default". Because the cache key is also "default", withID("default") returns
                // this same instance.
                kv = SingleExpireKV(MMKV.defaultMMKV(), DEFAULT)
                sKVCache[DEFAULT] = kv
            }
            return kv
        }

        @Synchronized
        fun withID(ID: String): SingleExpireKV {
            var kv = sKVCache[ID]
            if (kv == null) {
                kv = SingleExpireKV(MMKV.mmkvWithID(ID), ID)
                sKVCache[ID] = kv
            }
            return kv
        }
    }
}
