/*
 * Adapter with empty onStart and onCancel bodies, so subclasses only need to implement onFinish.
 */
package com.bytedance.awemeopen.infra.base.net.request

import com.bytedance.awemeopen.infra.base.net.AoNetRequest

abstract class BaseBdpRequestCallback : AoRequestCallback {

    override fun onStart(id: Int) {

    }
    
    override fun onCancel(id: Int, request: AoNetRequest) {
    }
}
