/*
 * Receives the Boolean emitted by runOnComputationThread's callable and forwards it to
 * handleResult.
 */
package com.garnomex.lib.base.handler

import com.garnomex.lib.base.observer.TerminateDisposingObserver

class ComputationObserver : TerminateDisposingObserver<Boolean>() {

    override fun onNext(value: Boolean) {
        handleResult(value)
    }

    fun handleResult(success : Boolean) {
    }
}
