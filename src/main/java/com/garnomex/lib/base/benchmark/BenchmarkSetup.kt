/*
 * Sets up the device benchmark library and reads back its overall device score. initialize first
 * passes app and device details to ByteBench.init. It then configures, with the access and secret
 * keys, the strategy that BTCStrategyManagement returns for this app id. getOverallScore looks up
 * that same strategy by app id, asks it for the overall-score feature and reads the float out of
 * the result Bundle. Both methods first ask PatchProxy.proxy and return early when it reports
 * isSupported.
 */
package com.garnomex.lib.base.benchmark

import android.os.Build
import android.os.Bundle
import com.garnomex.lib.base.App
import com.benchmark.ByteBenchConfiguration
import com.benchmark.port.BTCFeature
import com.benchmark.port.ByteBench
import com.benchmark.port.IByteBenchStrategy
import com.benchmark.runtime.BTCStrategyManagement
import com.benchmark.settings.StrategySettings
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BenchmarkSetup {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val API_BASE_URL = "https://api.app.example"
        private const val ACCESS_KEY = "YOUR_ACCESS_KEY"
        private const val SECRET_KEY = "YOUR_SECRET_KEY"

        /**
         * 测试得分存储key
         */
        private const val OVERALL_SCORE_KEY = "overall_score"

        /**
         * 初始化设备评测模块
         */
        fun initialize() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22785).isSupported) {
                return
            }

            val configuration = ByteBenchConfiguration.Builder()
                .a(App.context())
                .a(API_BASE_URL)
                .b(App.getAppId())
                .c(App.getAppName())
                .d(App.getBDVersionName())
                .b(Build.MODEL)
                .build()

            ByteBench.init(configuration)

            val settings = StrategySettings.Builder()
                .setAccessKey(ACCESS_KEY)
                .setSecretKey(SECRET_KEY)
                .build()

            // This is the same lookup as in getOverallScore, keyed by App.getAppId().
            val byteBenchStrategy: IByteBenchStrategy = BTCStrategyManagement.getInstance()
                .getByteBenchStrategy(App.getAppId())

            byteBenchStrategy.init(settings)
        }

        /**
         * 获取设备评测得分
         */
        fun getOverallScore(): Float {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22784)
            if (proxy.isSupported) {
                return proxy.result as Float
            }
            val byteBenchStrategy: IByteBenchStrategy = BTCStrategyManagement
                .getInstance()
                .getByteBenchStrategy(App.getAppId())

            // Only the overall score is requested. The strategy fills featureResult, and
            // Bundle.getFloat returns 0.0 when overall_score was not written.
            val features = arrayOf(BTCFeature.DEVICE_OVERALL_SCORE)
            val featureResult = Bundle()
            byteBenchStrategy.getDeviceFeature(features, featureResult)
            return featureResult.getFloat(OVERALL_SCORE_KEY)
        }
    }
}
