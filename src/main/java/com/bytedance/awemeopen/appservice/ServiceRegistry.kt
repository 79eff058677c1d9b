/*
 * Exposes the common registry interface as a singleton that forwards each put, get and clear call
 * unchanged to appService, so services registered here are read back from that implementation.
 */
package com.bytedance.awemeopen.appservice

import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry as AppServiceManager
import com.bytedance.awemeopen.common.service.ServiceRegistry as IServiceRegistry
import com.bytedance.awemeopen.common.service.Service2

object ServiceRegistry : IServiceRegistry {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this
    val appService = AppServiceManager

    override fun <T : Service2> putService(serviceCls: Class<T>, impl: T) {
        appService.putService(serviceCls, impl)
    }

    override fun <T : Service2> getService(serviceCls: Class<T>): T = appService.getService(serviceCls)

    override fun clear() {
        appService.clear()
    }
}
