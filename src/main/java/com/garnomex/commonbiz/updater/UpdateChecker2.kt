/*
 * Runs update checks against the UpdateService returned by f.a(UpdateService::class.java), in two
 * styles. check installs a custom and a default dialog built around the caller's callback, then
 * starts checkUpdate with an UpdateStatusCallback that turns status codes into callback calls and
 * red-dot counts. checkWithResult instead queries isCanUpdate on an io thread and hands a boolean
 * to the main thread, using false when anything fails. The latest listener is kept so dismiss can
 * unregister it.
 */
package com.garnomex.commonbiz.updater

import android.content.Context
import com.bytedance.news.common.service.manager.f
import com.ss.android.update.UpdateService
import com.ss.android.update.o
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object UpdateChecker2 : UpdateChecker {

    /**
     * Holds only the most recent listener, because each check replaces it, so dismiss unregisters
     * just that one.
     */
    private var updateListener: o? = null

    override fun check(context: Context, forceUpdate: Boolean, callback: UpdateCallback2?) {
        // Locks on the object so concurrent checks cannot interleave dialog setup with listener
        // replacement.
        synchronized(this) {
            val impl = f.a(UpdateService::class.java)
            if (impl != null) {
                val customUpdateDialog = CustomUpdateDialog(context, callback)
                customUpdateDialog.a(forceUpdate)
                impl.setCustomUpdateDialog(customUpdateDialog, DefaultUpdateDialog(context, callback))
            }
            // Built even when impl is null; checkUpdate is then skipped, but dismiss still sees
            // this listener.
            updateListener = UpdateStatusCallback(impl, context, forceUpdate, callback)
            impl?.checkUpdate(-2, updateListener, forceUpdate)
        }
    }

    override fun checkWithResult(onResult: (Boolean) -> Unit) {
        Observable.create(ObservableOnSubscribe<Boolean> { emitter -> queryCanUpdate(emitter) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> { notifyResult(onResult, it) }, Consumer<Throwable> { notifyError(onResult, it) })
    }

    private fun queryCanUpdate(emitter: ObservableEmitter<Boolean>) {
        f.a(UpdateService::class.java)
            ?.isCanUpdate(false)
            .let {
                // A missing service leaves the value null, which becomes an error that notifyError
                // turns into false.
                if (it == null) emitter.onError(Throwable("result is null"))
                else emitter.onNext(it)
            }
    }

    private fun notifyResult(onResult: (Boolean) -> Unit, canUpdate: Boolean) {
        onResult(canUpdate)
    }

    /**
     * Errors are logged and reported as false, so onResult receives a value rather than the
     * failure.
     */
    private fun notifyError(onResult: (Boolean) -> Unit, e: Throwable?) {
        com.bytedance.android.standard.tools.g.b.b("UpdateChecker", "isCanUpdate error: ${e?.message}")
        onResult(false)
    }

    override fun dismiss() {
        updateListener?.let { listener ->
            f.a(UpdateService::class.java)?.removeUpdateStatusListener(listener)
        }
    }


    class UpdateStatusCallback(
        private val service: UpdateService?,
        private val context: Context,
        private val forceUpdate: Boolean,
        private val callback: UpdateCallback2?
    ) : o {

        /**
         * -2 clears the red dot, -1 reports an error without a throwable, and 1 shows the dialog
         * and stores versionCode as the red-dot count (0 without a service); any other code is
         * ignored.
         */
        override fun a(status: Int) {
            when (status) {
                -2 -> {
                    callback?.onDismiss()
                    UpdateRedDotChecker.redDotCount = 0
                }
                -1 -> {
                    callback?.onError(null)
                }
                1 -> {
                    service?.showUpdateDialog(-2, context, forceUpdate, "", "")
                    callback?.onComplete()
                    UpdateRedDotChecker.redDotCount = service?.versionCode ?: 0
                }
            }
        }

        /**
         * The remaining overrides ignore their events.
         */
        override fun a(value: Int, extra: Int, flag: Boolean) {}

        override fun a(flag: Boolean) {
        }

        override fun a(code: Int, message: String?, flag: Boolean) {
        }

        override fun a(isFirst: Boolean, autoAlert: Boolean) {}
    }
}
