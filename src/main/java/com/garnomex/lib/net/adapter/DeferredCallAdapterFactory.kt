/*
 * Lets network interface methods return a coroutine Deferred. The factory recognises Deferred
 * return types and builds an adapter that enqueues the call asynchronously, then completes the
 * Deferred with the body or fails it with a BCYHttpException. Cancelling the Deferred also cancels
 * the underlying call, so the two stay tied together.
 */
package com.garnomex.lib.net.adapter

import com.garnomex.lib.net.exception.BCYHttpException
import com.garnomex.lib.net.util.NetUtils2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.CallAdapter
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.Retrofit
import com.bytedance.retrofit2.SsResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Adapts calls returning [Deferred]; failures complete it with a [BCYHttpException].
 */
class DeferredCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): CallAdapter<*>? {
        val proxy = PatchProxy.proxy(
            arrayOf<Any?>(returnType, annotations, retrofit), this,
            changeQuickRedirect, false, 23993
        )
        if (proxy.isSupported) return proxy.result as CallAdapter<*>?
        return if (getRawType(returnType) != Deferred::class.java) {
            null
        } else if (returnType !is ParameterizedType) {
            throw IllegalStateException("Deferred return type must be parameterized as Deferred<Foo> or Deferred<out Foo>")
        } else {
            // Takes the upper bound of the first type argument, so both Deferred<User> and
            // Deferred<out User> give User as the response type.
            val responseType = getParameterUpperBound(0, returnType)
            DeferredCallAdapter(responseType)
        }
    }

    class DeferredCallAdapter(
        private val responseType: Type
    ) : CallAdapter<Deferred<*>> {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun <R> adapt(call: Call<R>?): Deferred<R> {
            val proxy = PatchProxy.proxy(arrayOf<Any?>(call), this, changeQuickRedirect, false, 23990)
            if (proxy.isSupported) return proxy.result as Deferred<R>
            val deferred = CompletableDeferred<R>()
            // Every completion runs this handler, but only cancellation reaches the call; normal
            // or exceptional completion leaves the call alone.
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    call?.cancel()
                }
            }
            call?.enqueue(object : Callback<R> {
                override fun onFailure(call: Call<R>, t: Throwable) {
                    // A transport failure keeps only the code derived from the throwable and has
                    // an empty message.
                    deferred.completeExceptionally(BCYHttpException(NetUtils2.getErrorCode(t), ""))
                }

                override fun onResponse(call: Call<R>, response: SsResponse<R>) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            deferred.complete(response.body())
                        } else {
                            // A successful response without a body still fails, with the fixed
                            // code -9999.
                            deferred.completeExceptionally(BCYHttpException(-9999, "unknown body"))
                        }
                    } else {
                        // An unsuccessful response passes response.code() unchanged as the
                        // exception code.
                        deferred.completeExceptionally(BCYHttpException(response.code(), ""))
                    }
                }
            })

            return deferred
        }

        override fun responseType(): Type = responseType
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Creates an instance.
         */
        @kotlin.jvm.JvmStatic
        fun create(): DeferredCallAdapterFactory {
            // Builds a new factory on each call unless the redirect hook supplies one.
            val proxy = PatchProxy.proxy(
                arrayOf<Any>(), this,
                changeQuickRedirect, false, 23991
            )
            return if (proxy.isSupported) proxy.result as DeferredCallAdapterFactory else DeferredCallAdapterFactory()
        }
    }
}
