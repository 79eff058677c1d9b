/*
 * Receives update-flow events; the dialogs in this package call onDialogShown, onConfirm and
 * onCancel.
 */
package com.garnomex.commonbiz.updater

/**
 * 更新流程回调
 */
interface UpdateCallback2 {

    fun onError(throwable: Throwable?)

    fun onComplete()

    fun onDialogShown()

    fun onConfirm()

    fun onCancel()

    fun onDismiss()

}
