/*
 * Registers strategy providers with StrategyManager and then loads strategies, picking a
 * config-backed provider or a file-plus-callback pair according to Ruler's config-provider switch.
 */
package com.bytedance.timon.ruler.adapter

import android.content.Context
import com.bytedance.ruler.Ruler
import com.bytedance.ruler.strategy.StrategyManager
import com.bytedance.timon.ruler.adapter.provider.CallbackStrategyProvider
import com.bytedance.timon.ruler.adapter.provider.ConfigStrategyProvider
import com.bytedance.timon.ruler.adapter.provider.FileStrategyProvider
import com.google.gson.JsonObject

object StrategyInitializer {
    fun initStrategies(context: Context, configFileName: String, strategiesGetter: () -> JsonObject) {
        if (Ruler.isConfigProviderEnabled()) {
            // The config provider gets its context and file name before it is registered and
            // before loading starts.
            ConfigStrategyProvider.init(context, configFileName)
            StrategyManager.addStrategyProvider(ConfigStrategyProvider)
            StrategyManager.loadStrategies()
        } else {
            // Here the file provider is registered before the callback provider, and
            // strategiesGetter is used only in this branch.
            StrategyManager.addStrategyProvider(FileStrategyProvider(context, configFileName))
            StrategyManager.addStrategyProvider(CallbackStrategyProvider(strategiesGetter))
            StrategyManager.loadStrategies()
        }
    }
}
