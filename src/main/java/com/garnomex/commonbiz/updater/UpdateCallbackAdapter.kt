package com.garnomex.commonbiz.updater

/**
 * An UpdateCallback2 that does nothing on each step; callers override the steps they log.
 */
open class UpdateCallbackAdapter : UpdateCallback2 {

    override fun onError(throwable: Throwable?) {
    }

    override fun onComplete() {
    }

    override fun onDialogShown() {
    }

    override fun onConfirm() {
    }

    override fun onCancel() {
    }

    override fun onDismiss() {
    }
}
