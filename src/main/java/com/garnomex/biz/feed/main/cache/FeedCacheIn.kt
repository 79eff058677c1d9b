/*
 * Writes one cache record as an RxJava Observable. Each subscription calls FeedCache.putRecord on
 * the subscribing thread, emits the returned record and completes, or passes any thrown error to
 * onError. put is fire-and-forget: it runs the write on the io scheduler and delivers the result
 * to a LogObserver on the main thread.
 */
package com.garnomex.biz.feed.main.cache

import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.base.observer.TerminateDisposingObserver
import com.bytedance.common.utility.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedCacheIn<T>(
    private val key: String,
    private val data: T?,
    private val expire: Long,
) : Observable<FeedCache.Record<T>>(), Disposable {
    private var observer: Observer<in FeedCache.Record<T>>? = null
    private var disposed = false

    /**
     * The observable is cold, so every subscription writes the record again.
     */
    override fun subscribeActual(observer: Observer<in FeedCache.Record<T>>) {
        this.observer = observer
        observer.onSubscribe(this)
        try {
            observer.onNext(FeedCache.putRecord(key, data, expire))
            observer.onComplete()
        } catch (e: Throwable) {
            observer.onError(e)
        }
    }

    override fun isDisposed(): Boolean {
        return disposed
    }

    /**
     * Disposing only sets the flag and drops the stored observer reference.
     */
    override fun dispose() {
        disposed = true
        observer = null
    }

    companion object {
        fun <T> put(key: String, data: T, expire: Long) {
            FeedCacheIn<T>(key, data, expire)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogObserver())
        }

        /**
         * Logs the key and expiry only when debug logging is on, and passes errors to the
         * exception monitor after the base class has handled them.
         */
        class LogObserver : TerminateDisposingObserver<FeedCache.Record<*>>() {
            override fun onNext(t: FeedCache.Record<*>) {
                if (Logger.debug()) {
                    Logger.d("FeedCacheIn ${t.key} ${t.expire}")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                BcyExceptionMonitor.ensureNotReachHere(e)
            }
        }
    }
}
