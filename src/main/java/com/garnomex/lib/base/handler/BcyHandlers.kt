/*
 * Hands out three shared Handlers and runs one-off Runnables on RxJava's io or computation
 * schedulers. One Handler is on the main looper and two are on lazily started HandlerThreads.
 * main, background and io map to fixed slots of INTERNAL_HANDLER_LIST through getHandler, which
 * builds each Handler on first request and returns the same instance afterwards. The runOn methods
 * wrap the Runnable in an Observable that emits true once it has run, then subscribe the matching
 * observer. Every public method first calls the patch proxy and returns its result when it is
 * supported.
 */
package com.garnomex.lib.base.handler

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlin.jvm.JvmStatic

class BcyHandlers {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * These are slot indexes into INTERNAL_HANDLER_LIST and INTERNAL_THREAD_NAME_LIST.
         * THREAD_SIZE must stay equal to the length of both arrays, which is 3.
         */
        private const val THREAD_UI = 0
        private const val THREAD_BACKGROUND = 1
        private const val THREAD_BACK_IO = 2

        private const val THREAD_SIZE = 3

        private val INTERNAL_HANDLER_LIST = arrayOfNulls<Handler?>(THREAD_SIZE)
        private val INTERNAL_THREAD_NAME_LIST = arrayOf(
            "thread_ui", "thread_background", "thread_back_io"
        )

        @JvmStatic
        fun main(): Handler {
            val result: PatchProxyResult = PatchProxy.proxy(
                            arrayOf<Any>(),
                            this,
                            changeQuickRedirect,
                            false,
                            22874
                    )
            if (result.isSupported) {
                return result.result as Handler
            }
            return getHandler(THREAD_UI)
        }

        @JvmStatic
        fun background(): Handler {
            val result: PatchProxyResult = PatchProxy.proxy(
                    arrayOf<Any>(),
                    this,
                    changeQuickRedirect,
                    false,
                    22875
                )
            if (result.isSupported) {
                return result.result as Handler
            }
            return getHandler(THREAD_BACKGROUND)
        }

        @JvmStatic
        fun io(): Handler {
            val result: PatchProxyResult = PatchProxy.proxy(
                    arrayOf<Any>(),
                    this,
                    changeQuickRedirect,
                    false,
                    22877
                )
            if (result.isSupported) {
                return result.result as Handler
            }
            return getHandler(THREAD_BACK_IO)
        }

        @JvmStatic
        fun getHandler(index: Int) : Handler {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(index), this, changeQuickRedirect,
                            false, 22870)
            if (result.isSupported) {
                return result.result as Handler
            }
            // Only 0, 1 and 2 are accepted. getHandler(3) throws IndexOutOfBoundsException before
            // any array access.
            if(index !in 0 until THREAD_SIZE){
                throw IndexOutOfBoundsException()
            }
            // The slot is checked again inside the lock so that two threads racing past the first
            // check create only one Handler and start only one thread.
            if (INTERNAL_HANDLER_LIST[index] == null) {
                synchronized(INTERNAL_HANDLER_LIST) {
                    if (INTERNAL_HANDLER_LIST[index] == null) {
                        val handler: Handler
                        if (index == THREAD_UI) {
                            handler = Handler(Looper.getMainLooper())
                        } else {
                            val handlerThread = HandlerThread(INTERNAL_THREAD_NAME_LIST[index])
                            handlerThread.start()
                            handler = Handler(handlerThread.looper)
                        }
                        INTERNAL_HANDLER_LIST[index] = handler
                    }
                }
            }
            return INTERNAL_HANDLER_LIST[index]!!
        }

        @JvmStatic
        fun runOnIoThread(runnable: Runnable) {
            if(PatchProxy.proxy(arrayOf<Any>(runnable), this, changeQuickRedirect,
                    false, 22871).isSupported
            ) {
                return
            }
            // fromCallable defers the work until subscription, so the Runnable runs on an io
            // scheduler thread rather than the caller's. An exception from it is delivered to the
            // observer as an error instead of reaching the caller.
            Observable.fromCallable(Callable {
                val result: PatchProxyResult = PatchProxy.proxy(
                        arrayOf<Any>(runnable),
                        null,
                        changeQuickRedirect,
                        true,
                        22876
                    )
                if (result.isSupported) {
                    return@Callable result.result as Boolean
                }
                runnable.run()
                true
            })
                .subscribeOn(Schedulers.io())
                .subscribe(IoObserver() as Observer<Boolean>)
        }

        @JvmStatic
        fun runOnComputationThread(runnable: Runnable) {
            if(PatchProxy.proxy(arrayOf<Any>(runnable), this, changeQuickRedirect,
                    false, 22873).isSupported
            ) {
                return
            }
            // Same pattern as runOnIoThread, but the work runs on the computation scheduler and is
            // observed by ComputationObserver.
            Observable.fromCallable(Callable {
                val result: PatchProxyResult = PatchProxy.proxy(
                        arrayOf<Any>(runnable),
                        null,
                        changeQuickRedirect,
                        true,
                        22872
                    )
                if (result.isSupported) {
                    return@Callable result.result as Boolean
                }
                runnable.run()
                true
            })
                .subscribeOn(Schedulers.computation())
                .subscribe(ComputationObserver() as Observer<Boolean>)
        }
    }
}
