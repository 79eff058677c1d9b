package com.bytedance.awemeopen.servicesapi

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.service.BdpService

/**
 * Finds the SDK's services among those the host registered with BdpManager; a missing one is an error.
 */
object BdpServiceLocator {

    @JvmStatic
    val instance: BdpServiceLocator
        get() = this

    @JvmStatic
    fun <T : BdpService> getService(clazz: Class<T>): T =
        BdpManager.getInstance().getService(clazz)
            ?: throw IllegalStateException("service ${clazz.name} is not registered")

    inline fun <reified T : BdpService> getService(): T = getService(T::class.java)
}
