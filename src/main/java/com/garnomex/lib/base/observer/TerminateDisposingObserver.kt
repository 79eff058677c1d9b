/*
 * Observer base that keeps the Disposable from onSubscribe and disposes it once the stream ends
 * with onError or onComplete. Subclasses supply onNext, and when they override the other
 * callbacks, the super call is what stores and disposes it.
 */
package com.garnomex.lib.base.observer

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * on termination, automatically dispose itself
 */
abstract class TerminateDisposingObserver<T> : Observer<T> {

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Null until onSubscribe runs, and until then tryDispose does nothing.
     */
    private var disposable: Disposable? = null

    private fun tryDispose() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23076).isSupported) {
            return
        }
        disposable?.let {
            // Skips a Disposable that is already disposed, so repeated terminal calls do no harm.
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onSubscribe(d: Disposable) {
        if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 23077).isSupported) {
            return
        }
        disposable = d
    }

    override fun onError(e: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 23075).isSupported) {
            return
        }
        tryDispose()
    }

    override fun onComplete() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23078).isSupported) {
            return
        }
        tryDispose()
    }

}
