/*
 * Abstract splash that is both an RxJava Observable of Boolean and a Disposable, with settable
 * idle, appear and disappear listeners.
 */
package com.garnomex.commonbiz.service.stage.service

import android.view.View
import io.reactivex.disposables.Disposable
import io.reactivex.Observable

/**
 * Subclasses must implement createView, setDuration2, Observable.subscribeActual, dispose and
 * isDisposed.
 */
abstract class SplashScreen : Observable<Boolean>(), Disposable {
    var idleListener: IdleListener? = null
    abstract fun createView(): View
    abstract fun setDuration2(duration: Long)
    interface IdleListener{
        fun onIdle()
    }

    var appearListener : AppearListener? = null
    var disappearListener:DisappearListener? = null

    interface AppearListener {
        fun onAppear()
    }

    interface DisappearListener {
        fun onDisappear()
    }
}
