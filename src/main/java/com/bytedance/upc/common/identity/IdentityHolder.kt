/*
 * Bus service contract for persisting and reading back device, user and install ids.
 */
package com.bytedance.upc.common.identity

import com.ss.android.ug.bus.UgBusService

interface IdentityHolder : UgBusService {
    fun save(deviceId: String?, userId: String?, installId: String?)

    fun load(): Triple<String?, String?, String?>
}
