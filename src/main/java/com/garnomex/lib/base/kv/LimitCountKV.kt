/*
 * Keeps at most limit keys in one MMKV instance, opened with the given id. It tracks keys in a
 * list and deletes the oldest tracked key when a new one pushes the count over. Construction
 * starts a background load of the stored keys into that list. Until that load completes on the
 * main thread, every put returns false, while the getters already read mmkv directly. Each put
 * goes through addToList before encoding, so tracking and eviction happen even when the write
 * itself then fails. Objects are stored as JSON strings and read back with the same converter.
 */
package com.garnomex.lib.base.kv

import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.LinkedList

/**
 * limits the kv to a fixed number of keys, evicting the earliest added key
 */
class LimitCountKV(val id: String, val limit: Int) : AbsKV() {


    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set only in onComplete of the load, on the main thread; if the load fails it stays false and
     * every write is refused.
     */
    private var isLoadFinished = false
    override var mmkv: MMKV = MMKV.mmkvWithID(id)
        set(value) {
            // Assigning a new store leaves linkedList holding the old store's keys, since nothing
            // reloads it.
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 22973).isSupported) {
                return
            }
            field = value
        }

    /**
     * Tracked keys in eviction order, head first. Only the loader, addToList and remove change it;
     * AbsKV.clear empties mmkv without touching it.
     */
    private val linkedList = LinkedList<String>()

    /**
     * Runs after mmkv and linkedList are initialized, since Kotlin runs property initializers and
     * init blocks in declaration order.
     */
    init {
        loadDataIntoLruCache()
    }

    /**
     * loads all keys stored in mmkv into the key list in the background;
     * writes are refused until loading has finished
     */
    private fun loadDataIntoLruCache() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22967).isSupported) {
            return
        }
        // The create block runs on an io thread and its completion is delivered on the main
        // thread, so the constructor returns before any keys are loaded.
        Observable.create<Void> { emitter ->
            if (PatchProxy.proxy(arrayOf<Any>(this, emitter), null, changeQuickRedirect, true, 22974).isSupported) {
                return@create
            }
            try {
                // Each stored key is pushed to the front, which reverses allKeys order: keys a, b,
                // c give the list [c, b, a], so c is evicted first. All loaded keys sit ahead of
                // keys added later.
                mmkv.allKeys()?.forEach {
                    linkedList.addFirst(it)
                }
                emitter.onComplete()
            } catch (e: java.lang.Exception) {
                // The original exception is dropped and replaced by a fixed message, and onError
                // below ignores it.
                emitter.onError(Throwable("load data failed!"))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Void> {
                override fun onComplete() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22955).isSupported) {
                        return
                    }
                    // Opens the put methods; nothing else sets this flag.
                    isLoadFinished = true
                }

                override fun onError(e: Throwable) {
                    if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 22952).isSupported) {
                        return
                    }
                }

                override fun onNext(t: Void) {
                    if (PatchProxy.proxy(arrayOf<Any>(t), this, changeQuickRedirect, false, 22953).isSupported) {
                        return
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 22954).isSupported) {
                        return
                    }
                }

            })
    }

    override fun put(k: String?, v: Int?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(k, v), this, changeQuickRedirect, false, 22957)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Writes made before the load finishes are rejected, not queued.
        if (!isLoadFinished) {
            return false
        }
        var result = false
        // A null key throws at k!! before anything changes, and the method returns false. A null
        // value throws at v!! only after addToList has recorded the key and possibly evicted
        // another, so the list can change even though the write fails.
        try {
            addToList(k!!)
            result = mmkv.encode(k, v!!)
        } catch (exception: Throwable) {
        }
        return result
    }

    override fun put(k: String?, v: Float?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(k, v), this, changeQuickRedirect, false, 22959)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        if (!isLoadFinished) {
            return false
        }
        var result = false
        try {
            addToList(k!!)
            result = mmkv.encode(k, v!!)
        } catch (throwable: Throwable) {
        }
        return result
    }

    override fun put(k: String?, v: Double?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(k, v), this, changeQuickRedirect, false, 22969)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        if (!isLoadFinished) {
            return false
        }
        var result = false
        try {
            addToList(k!!)
            result = mmkv.encode(k, v!!)
        } catch (throwable: Throwable) {
        }
        return result
    }

    override fun put(k: String?, v: Long?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(k, v), this, changeQuickRedirect, false, 22962)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (!isLoadFinished) {
            return false
        }
        var result = false
        try {
            addToList(k!!)
            result = mmkv.encode(k, v!!)
        } catch (throwable: Throwable) {
        }
        return result
    }

    override fun put(k: String?, v: Boolean?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(k, v), this, changeQuickRedirect, false, 22965)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        if (!isLoadFinished) {
            return false
        }
        var result = false
        try {
            addToList(k!!)
            result = mmkv.encode(k, v!!)
        } catch (throwable: Throwable) {
        }
        return result
    }

    override fun put(k: String?, v: String?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(k, v), this, changeQuickRedirect, false, 22963)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (!isLoadFinished) {
            return false
        }
        var result = false
        try {
            addToList(k!!)
            // Unlike the other overloads, v is passed without a null check, so a null String
            // reaches mmkv.encode as is.
            result = mmkv.encode(k, v)
        } catch (throwable: Throwable) {
        }
        return result
    }

    override fun <T : Serializable> putObject(k: String?, o: T?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k, o), this, changeQuickRedirect, false, 22971)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (!isLoadFinished) {
            return false
        }

        var result = false
        try {
            // Serialization runs before addToList, so an object that fails to convert leaves both
            // the list and the store untouched. The JSON lands in the same string slot that
            // getString reads.
            val json = BCYGson.get().toJson(o)
            addToList(k!!)
            result = mmkv.encode(k, json)
        } catch (throwable: Throwable) {
        }
        return result
    }

    override fun getInt(k: String?): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22970)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Getters neither wait for the load nor touch the list. Each returns the value MMKV
        // decodes, or the local default (0 here) if the call throws.
        var result = 0
        try {
            result = mmkv.decodeInt(k)
        } catch (exception: Throwable) {
        }
        return result
    }

    override fun getFloat(k: String?): Float {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22956)
        if (proxy.isSupported) {
            return proxy.result as Float
        }
        var result = 0.0f
        try {
            result = mmkv.decodeFloat(k)
        } catch (exception: Throwable) {
        }
        return result
    }

    override fun getDouble(k: String?): Double {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22958)
        if (proxy.isSupported) {
            return proxy.result as Double
        }
        var result = 0.0
        try {
            result = mmkv.decodeDouble(k)
        } catch (exception: Throwable) {
        }
        return result
    }

    override fun getLong(k: String?): Long {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22960)
        if (proxy.isSupported) {
            return proxy.result as Long
        }
        var result = 0L
        try {
            result = mmkv.decodeLong(k)
        } catch (exception: Throwable) {
        }
        return result
    }

    override fun getBool(k: String?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22964)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        var result = false
        try {
            result = mmkv.decodeBool(k)
        } catch (exception: Throwable) {
        }
        return result
    }

    override fun getString(k: String?): String? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22966)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        var result: String? = null
        try {
            result = mmkv.decodeString(k)
        } catch (exception: Throwable) {
        }
        return result
    }

    override fun <T : Serializable> getObject(clazz: Class<T>, k: String?): T? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(clazz, k), this, changeQuickRedirect, false, 22968)
        if (proxy.isSupported) {
            return proxy.result as T?
        }
        var result: T? = null
        try {
            // Reads back the JSON string written by putObject and converts it to clazz; any
            // exception from reading or converting yields null.
            val json = mmkv.decodeString(k)
            result = BCYGson.get().fromJson(json, clazz)
        } catch (throwable: Throwable) {
        }
        return result
    }

    override fun remove(k: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22972).isSupported) {
            return
        }
        // Deletes from mmkv first, then drops the key from the list so it no longer counts toward
        // limit.
        super.remove(k)
        linkedList.remove(k)
    }

    /**
     * add key to the list; when over limit, the earliest key is evicted from the list and mmkv
     */
    private fun addToList(k: String) {
        if (PatchProxy.proxy(arrayOf<Any>(k), this, changeQuickRedirect, false, 22961).isSupported) {
            return
        }
        // An existing key keeps its place, so rewriting it does not delay its eviction; order
        // follows first insertion, not last use.
        if (linkedList.contains(k)) {
            return
        }
        linkedList.add(k)
        // At most one key is evicted per new key. Example with limit 3 and list [c, b, a]: adding
        // d gives [c, b, a, d], size 4 > 3, so c is removed from both the list and mmkv. A list
        // loaded with more than limit keys keeps its size this way, since each add also removes
        // one.
        if (linkedList.size > limit) {
            val evictKey = linkedList.remove()
            mmkv.remove(evictKey)
        }
    }

}
