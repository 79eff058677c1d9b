/*
 * Adapts the network callback for the activate-info request into two plain lambdas, sending usable
 * data to onSuccess and every other outcome to onError.
 */
package com.garnomex.biz.stage.net

import com.garnomex.commonbiz.model.ActivateInfo
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class ActivateInfoCallback(private val onSuccess: (ActivateInfo) -> Unit, private val onError: () -> Unit) : BCYDataCallback<ActivateInfo>() {
    override fun onDataResult(activateInfo: ActivateInfo?) {
        // A null body or a firstInstallTime of zero or below counts as failure, so onSuccess only
        // ever sees a positive install time.
        if (activateInfo != null && activateInfo.firstInstallTime > 0) {
            onSuccess(activateInfo)
        } else {
            onError()
        }
    }

    override fun onDataError(error: BCYNetError?) {
        super.onDataError(error)
        onError()
    }
}
