/*
 * Calls k.b with the application, a config endpoint, the debug flag and the four adapters from the
 * impl package, then registers this object on the default EventBus. After that, each
 * AuthCredential or AuthMarker event posted to that bus calls k.f(), with a debug-only log line
 * first.
 */
package com.garnomex.commonbiz.abtest

import android.app.Application
import com.garnomex.commonbiz.abtest.impl.AbJsonConverter
import com.garnomex.commonbiz.abtest.impl.AbNetworkRequester
import com.garnomex.commonbiz.abtest.impl.AbSdkVersionSetter
import com.garnomex.commonbiz.abtest.impl.AbSettingsProvider
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.model.AuthMarker
import com.bytedance.common.utility.Logger
import com.bytedance.dataplatform.k
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object AbTestManager {

    /**
     * Registration happens only here, so the two handlers receive nothing until init has run. A
     * second call registers the same subscriber again, which EventBus rejects by throwing.
     */
    @JvmStatic
    fun init(application: Application, isDebugMode: Boolean) {
        k.b(
            application,
            "https://ab-config.example/common",
            isDebugMode,
            AbSettingsProvider(),
            AbJsonConverter(),
            AbSdkVersionSetter(),
            AbNetworkRequester()
        )

        // 登录和切换账号时拉取rule
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onLoginStateChanged(event: AuthCredential) {
        if (Logger.debug()) {
            Logger.d("BcyExperiment", "onLogin refresh")
        }
        k.f()
    }


    @Subscribe
    fun onAccountStateChanged(event: AuthMarker) {
        if (Logger.debug()) {
            Logger.d("BcyExperiment", "onLogin refresh")
        }
        k.f()
    }
}
