/*
 * Sets up ALog when the owning service reports completion through onComplete. initLogger returns
 * early if ALog already reports success, so repeated callbacks do not rebuild it. Otherwise it
 * builds a config from the application context. Only if init then succeeds does it enable the
 * AoNpthService alog collector with an NpthAlogCallbackImpl.
 */
package com.bytedance.awemeopen.infra.plugs.alog.init

import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.servicesapi.callback.ServiceCallback
import com.bytedance.awemeopen.servicesapi.npth.AoNpthService
import com.ss.android.agilelogger.ALog
import com.ss.android.agilelogger.a_2

class LogInitializer: ServiceCallback {
    val isLogInitialized: Boolean
        get() = ALog.isInitSuccess()

    override fun onComplete() {
        initLogger()
    }

    private fun initLogger() {
        if (isLogInitialized) return

        val context = AppHolder.getApplication()

        val builder: a_2.a_3 = a_2.a_3(context)
            .b(20971520)    // 20 MB
            .c(2097152)     // 2 MB

        val config = builder.a()

        // AgileLogger 初始化
        ALog.changeLevel(3)
        ALog.init(config)
        // Init can fail, so the result is checked again before the collector is wired.
        if (ALog.isInitSuccess()) {
            val npthService = com.bytedance.bdp.bdpbase.manager.BdpManager.getInstance().getService(AoNpthService::class.java)
            npthService.enableAlogCollector(ALog.sConfig.f(), NpthAlogCallbackImpl())
        }
    }
}
