/*
 * Reduces the values of a PrivacyPermissionGate to one Boolean. Each subscription resets the
 * result to true and subscribes a ResultObserver to a new gate, and the ResultObserver ANDs every
 * value into the owner's allowed field. When the gate completes, the combined value is sent
 * downstream followed by completion, while gate errors pass straight through. Disposing this
 * object disposes the gate subscription that ResultObserver stored.
 */
package com.garnomex.biz.stage.main.permission

import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PermissionResultObservable(private val activity: BaseActivity) : Observable<Boolean>(), Disposable {
    private var disposed: Boolean = false
    private var observer: Observer<in Boolean>? = null
    private var disposable: Disposable? = null

    /**
     * Starts true, so a gate that completes with no values reports true. It is reset to true for
     * each subscription.
     */
    private var allowed = true

    /**
     * The observer parameter is nullable; with null the gate still runs, but its result goes
     * nowhere.
     */
    override fun subscribeActual(observer: Observer<in Boolean>?) {
        if (PatchProxy.proxy(
                arrayOf(observer), this, quickRedirect, false, 12796
            ).isSupported
        ) {
            return
        }
        // Reset before subscribing, so a false from an earlier subscription does not carry into
        // this one.
        allowed = true
        observer?.onSubscribe(this)
        val gate = PrivacyPermissionGate(activity)
        gate.subscribe(ResultObserver(observer, this))
    }

    override fun isDisposed(): Boolean {
        return disposed
    }

    override fun dispose() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, quickRedirect, false, 12795
            ).isSupported
        ) {
            return
        }
        if (!disposed) {
            // Cancels the gate subscription if onSubscribe has stored it; a dispose before that
            // point only sets the flag.
            disposable?.dispose()
            disposed = true
            observer = null
        }
    }

    class ResultObserver(private val downstream: Observer<in Boolean>?, private val owner: PermissionResultObservable) : Observer<Any> {

        /**
         * Values must be Boolean; any other type makes the cast throw ClassCastException.
         */
        override fun onNext(o: Any) {
            updateAllowed((o as Boolean))
        }

        override fun onComplete() {
            if (PatchProxy.proxy(
                    arrayOfNulls(0), this, quickRedirect, false, 12793
                ).isSupported
            ) {
                return
            }
            downstream?.onNext(owner.allowed)
            downstream?.onComplete()
        }

        override fun onSubscribe(d: Disposable) {
            if (PatchProxy.proxy(
                    arrayOf(d), this, quickRedirect, false, 12792
                ).isSupported
            ) {
                return
            }
            owner.disposable = d
        }

        fun updateAllowed(z: Boolean) {
            if (PatchProxy.proxy(
                    arrayOf<Any>((if (z) 1 else 0).toByte()),
                    this,
                    quickRedirect,
                    false,
                    12794
                ).isSupported
            ) {
                return
            }
            // Logical AND, so one false sticks: the values true, false, true leave allowed false,
            // and only all-true input keeps it true.
            owner.allowed = if (owner.allowed && z) true else false
        }

        override fun onError(e: Throwable) {
            if (PatchProxy.proxy(
                arrayOf(e), this, quickRedirect, false, 12791
            ).isSupported
        ) {
            return
        }
            downstream?.onError(e)
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

}
