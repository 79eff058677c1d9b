/*
 * Delivers tracking events through two chains of interceptors before they reach the configured
 * sender. sendEvent first runs the main interceptors synchronously on the caller's thread,
 * stopping as soon as one returns true. If none claims the event, it runs the other interceptors
 * in order on the RxJava computation scheduler and ends with a final interceptor that calls
 * sender.sendEvent. A sender must be assigned before the first event, because its getter throws
 * while unset.
 */
package com.garnomex.lib.base.track

import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

class EventSenderWrapper {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val TAG = "EventSenderWrapper"
    }

    /**
     * Mimics a lateinit property: the getter throws UninitializedPropertyAccessException until the
     * setter has stored a sender.
     */
    var sender: EventLogger.IEventSender
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23298)
            if (result.isSupported) return result.result as EventLogger.IEventSender
            return senderOrNull ?: throw UninitializedPropertyAccessException("lateinit property sender has not been initialized")
        }
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 23294).isSupported) return
            senderOrNull = value
        }

    private var senderOrNull: EventLogger.IEventSender? = null

    /**
     * Iterated on the calling thread inside sendEvent, and appended to by addInterceptor when main
     * is true.
     */
    private val mainInterceptors: MutableList<EventLogger.IEventInterceptor> = mutableListOf()

    /**
     * CopyOnWriteArrayList lets the background iteration in sendEvent run over a snapshot while
     * addInterceptor appends from another thread.
     */
    private val interceptorList: MutableList<EventLogger.IEventInterceptor> = CopyOnWriteArrayList()
    /**
     * Final step of the chain: serializes the params with toJson, forwards them to the sender and
     * always reports the event as handled.
     */
    private val realEventSenderInterceptor: EventLogger.IEventInterceptor =
            EventLogger.IEventInterceptor { event, sender ->
                sender.sendEvent(event.key, event.params.toJson())
                return@IEventInterceptor true
            }

    fun sendEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 23297).isSupported) return
        // Main interceptors run on the calling thread, the rest in the background
        if (mainInterceptors.isNotEmpty()) {
            mainInterceptors.forEach {
                // Reading sender here throws on the caller's thread if it was never set, while the
                // same failure in the background chain only reaches onError.
                val intercept = it.intercept(event, sender)
                if (intercept) return
            }
        }
        // The Boolean result is ignored by onNext, so the chain runs only for its side effects.
        Observable.fromCallable<Boolean> {
            interceptorList.forEach {
                val intercept = it.intercept(event, sender)
                if (intercept) return@fromCallable true
            }
            return@fromCallable realEventSenderInterceptor.intercept(event, sender)
        }
                .subscribeOn(Schedulers.computation())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        if (PatchProxy.proxy(arrayOf(d), this, changeQuickRedirect, false, 23291).isSupported) return
                    }

                    override fun onNext(t: Boolean) {}
                    // Errors, including an unset sender, are logged in debug builds and dropped
                    // otherwise.
                    override fun onError(e: Throwable) {
                        if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 23290).isSupported) return
                        if (Logger.debug()) {
                            Logger.e(TAG, "sendEvent error", e)
                        }
                    }

                    override fun onComplete() {}
                })
    }

    fun addInterceptor(
            interceptor: EventLogger.IEventInterceptor,
            main: Boolean = false
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    interceptor,
                    main
                ), this, changeQuickRedirect, false, 23295
            ).isSupported
        ) return
        // Interceptors run in the order they were added within each list, and main defaults to
        // false, which places them in the background chain.
        if (main) {
            mainInterceptors.add(interceptor)
        } else {
            interceptorList.add(interceptor)
        }
    }
}
