/*
 * Contract, registered as a bus service, for holding the application Context and UpcConfig once
 * initialize supplies them.
 */
package com.bytedance.upc.common

import android.content.Context
import com.bytedance.upc.UpcConfig
import com.ss.android.ug.bus.UgBusService

interface CommonEnvironment : UgBusService {
    fun initialize(context: Context, configuration: UpcConfig)
    fun getContext(): Context
    fun getConfiguration(): UpcConfig
}
