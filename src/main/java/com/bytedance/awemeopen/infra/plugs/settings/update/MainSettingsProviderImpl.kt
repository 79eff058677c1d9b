/*
 * Forwards settings operations keyed by app id. Fetches and mock changes go to the per-app
 * instance obtained from ContainerBridgeModule.adapter, and exposure marking goes to AoABManager.
 * The object keeps no state of its own.
 */
package com.bytedance.awemeopen.infra.plugs.settings.update

import com.bytedance.awemeopen.infra.plugs.settings.AoABManager
import org.json.JSONObject

object MainSettingsProviderImpl {

    /**
     * Runs on the caller's thread; AoAppSettingsUpdater calls it from an AoPool task.
     */
    fun updateSettings(bdpAppId: String, params: Map<String, String>, force: Boolean, from: String) {
        ContainerBridgeModule.adapter.getInstance(bdpAppId).updateSettings(params, force, from)
    }

    fun markExpose(bdpAppId: String, vid: String) {
        AoABManager.markExpose(bdpAppId, vid)
    }

    fun setMockSettings(bdpAppId: String, key: String, settings: JSONObject?) {
        ContainerBridgeModule.adapter.getInstance(bdpAppId).setMockSettings(key, settings)
    }

    fun clearMockSettings(bdpAppId: String) {
        ContainerBridgeModule.adapter.getInstance(bdpAppId).clearMockSettings()
    }

}
