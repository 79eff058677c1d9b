/*
 * Issues one activate-info request through BCYCaller: it builds a SimpleParamsRequest, gets the
 * StageApi service, and passes an ActivateInfoCallback that routes the result to the given
 * lambdas.
 */
package com.garnomex.biz.stage.net

import com.garnomex.commonbiz.model.ActivateInfo
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest

object ActivateInfoFetcher {
    fun fetchActivateInfo(onSuccess: (ActivateInfo) -> Unit, onError: () -> Unit) {
        val params = SimpleParamsRequest.create()
        val stageApi = BCYCaller.getService(StageApi::class.java)
        BCYCaller.call(stageApi.getActivateInfo(params), ActivateInfoCallback(onSuccess, onError))
    }
}
