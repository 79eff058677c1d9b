/*
 * Listener contract for request lifecycle events, each keyed by the integer request id: started,
 * finished with a response, or cancelled.
 */
package com.bytedance.awemeopen.infra.base.net.request

import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.AoNetResponse

interface AoRequestCallback {
    fun onStart(id: Int)
    fun onFinish(id: Int, request: AoNetRequest, response: AoNetResponse)
    fun onCancel(id: Int, request: AoNetRequest)
}
