/*
 * Stores the Context and UpcConfig passed to initialize, then wires up monitoring, activity
 * tracking, debug logging and a connectivity receiver against them; the getters only work after
 * initialize has run.
 */
package com.bytedance.upc.common

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import com.bytedance.upc.UpcConfig
import com.bytedance.upc.common.activity.ActivityTracker
import com.bytedance.upc.common.log.Logger
import com.bytedance.upc.common.monitor.MonitorReporter
import com.bytedance.upc.common.network.UpcNetChangeManager

class CommonInitializer : CommonEnvironment {

    private var context: Context? = null
    private var configuration: UpcConfig? = null

    override fun initialize(context: Context, configuration: UpcConfig) {
        this.context = context
        this.configuration = configuration
        initDependencies()
    }


    /**
     * Throws if initialize has not been called yet, because of the non-null assertion.
     */
    override fun getContext(): Context = context!!

    override fun getConfiguration(): UpcConfig = configuration!!

    private fun initDependencies() {
        // Runs only after both fields are set, since every step reads them; the context must be an
        // Application or the casts throw.
        MonitorReporter.init(context, configuration, null)
        (context as Application).registerActivityLifecycleCallbacks(ActivityTracker)
        Logger.setDebugEnabled(configuration?.isTestMode == true || configuration?.environment?.name == "local_test")
        try {
            val filter =
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            (context as Application).registerReceiver(UpcNetChangeManager.getReceiver(), filter)
        } catch (e: Throwable) {
            // ignore
        }
    }


}
