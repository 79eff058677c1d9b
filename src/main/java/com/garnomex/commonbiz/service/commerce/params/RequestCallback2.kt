/*
 * Declares one callback method that takes a RequestParams, which may be null, so implementers must
 * handle null.
 */
package com.garnomex.commonbiz.service.commerce.params

interface RequestCallback2 {
    fun onParamsReady(params: RequestParams?)
}
