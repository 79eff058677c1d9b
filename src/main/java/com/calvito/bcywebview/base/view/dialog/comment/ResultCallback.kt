/*
 * Receives a result or an error; only onSuccess must be implemented, and both error hooks do
 * nothing by default.
 */
package com.calvito.bcywebview.base.view.dialog.comment

interface ResultCallback<T> {

    fun onSuccess(t: T?)

    fun onError(code: Int, msg: String?) {
    }

    fun onFailure(msg: String?) {

    }
}
