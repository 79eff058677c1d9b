/*
 * Reads one cache record as an RxJava Observable. On subscription it calls FeedCache.getRecord,
 * flags the data as cached, then emits the record and completes, or reports the error. create
 * reads on the io scheduler and delivers on the main thread, but leaves subscribing to the caller.
 */
package com.garnomex.biz.feed.main.cache

import com.garnomex.lib.net.response.CacheDataAware
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

class FeedCacheOut<T>(
    private val key: String,
    private val type: Type,
) : Observable<FeedCache.Record<T>>(), Disposable {
    private var observer: Observer<in FeedCache.Record<T>>? = null
    private var disposed = false

    override fun subscribeActual(observer: Observer<in FeedCache.Record<T>>) {
        this.observer = observer
        observer.onSubscribe(this)
        try {
            // A missing, unreadable or expired entry still emits a record, with null data.
            val record = FeedCache.getRecord<T>(key, type)
            markCacheData(record.data)
            observer.onNext(record)
            observer.onComplete()
        } catch (e: Throwable) {
            observer.onError(e)
        }
    }

    /**
     * Only the data object itself, or for a list its direct elements, that implement
     * CacheDataAware are flagged; other types pass through unchanged.
     */
    private fun markCacheData(data: T?) {
        when (data) {
            is CacheDataAware -> {
                data.setCacheData(true)
            }
            is List<*> -> {
                data.forEach {
                    (it as? CacheDataAware)?.setCacheData(true)
                }
            }
        }
    }

    override fun isDisposed(): Boolean {
        return disposed
    }

    override fun dispose() {
        disposed = true
        observer = null
    }

    companion object {
        fun <T> create(key: String, type: Type): Observable<FeedCache.Record<T>> {
            return FeedCacheOut<T>(key, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
