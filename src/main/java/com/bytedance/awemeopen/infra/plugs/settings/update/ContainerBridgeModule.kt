/*
 * Keeps one SettingsFetcher for each bdpAppId, made on first getInstance and reused afterwards.
 * Each fetcher loads the saved model, asks BdpAppSettingsServiceImpl for newer settings, and on
 * success saves the model and passes its vid info to AoABManager before broadcasting. Mock values
 * live only in memory; they are merged over the settings in every broadcast but never saved.
 */
package com.bytedance.awemeopen.infra.plugs.settings.update

import android.content.Context
import android.content.Intent
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.plugs.settings.AoABManager
import com.bytedance.awemeopen.infra.plugs.settings.BdpAppSettingsServiceImpl
import com.bytedance.awemeopen.infra.plugs.settings.SettingsModel
import com.bytedance.awemeopen.infra.plugs.settings.SettingsRequest
import com.bytedance.awemeopen.infra.plugs.settings.dao.AoSettingsDao
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The settings side that MainSettingsProviderImpl hands each app's requests to: one fetcher per
 * bdpAppId fetches, keeps the result in the app's AoSettingsDao, and tells the app's
 * AoAppSettingsUpdater through the settings-update broadcast.
 */
object ContainerBridgeModule {
    val adapter get() = this

    /**
     * getOrPut on a ConcurrentMap never replaces a stored fetcher, though racing calls may each
     * construct one before the first wins.
     */
    private val fetchers = ConcurrentHashMap<String, SettingsFetcher>()

    fun getInstance(bdpAppId: String): SettingsFetcher {
        return fetchers.getOrPut(bdpAppId) { SettingsFetcher(AppHolder.getApplication(), bdpAppId) }
    }

    class SettingsFetcher(private val context: Context, private val bdpAppId: String) {
        private val tag = "SettingsFetcher_$bdpAppId"
        private val dao = AoSettingsDao(context, bdpAppId)
        private val mocks = ConcurrentHashMap<String, JSONObject>()

        /**
         * Asks the settings server with the last context info and settings time; a success is
         * saved and sent, a failure sends the saved settings again.
         */
        fun updateSettings(params: Map<String, String>, force: Boolean, from: String) {
            val saved = dao.loadSettingsModel()
            val request = SettingsRequest.Builder()
                .setCtxInfo(saved.ctxInfo)
                .setSettingsTime(if (force) 0 else saved.settingsTime)
                .setQueryParams(params)
                .build()
            val response = BdpAppSettingsServiceImpl.fetchSettings(context, request)
            // A failure or missing data leaves the saved model as it is and rebroadcasts it with
            // result fail.
            if (!response.success || response.data == null) {
                AppLogger.logError(tag, "update failed", from, response.resultCode, response.message)
                notifyApp("fail", saved)
                return
            }
            // The server's extra becomes vid info, requestId becomes ctx info and expireTime
            // becomes settings time. lastUpdateTime is the local clock in milliseconds.
            val model = SettingsModel(
                response.data,
                response.extra ?: JSONObject(),
                response.requestId ?: "",
                response.expireTime,
                System.currentTimeMillis()
            )
            dao.saveSettingsModel(model)
            AoABManager.updateVidInfo(bdpAppId, model.vidInfo)
            notifyApp("success", model)
        }

        fun setMockSettings(key: String, settings: JSONObject?) {
            // A null value removes that key's mock. Either way, the saved settings are rebroadcast
            // with result mock.
            if (settings == null) mocks.remove(key) else mocks[key] = settings
            notifyApp("mock", dao.loadSettingsModel())
        }

        fun clearMockSettings() {
            mocks.clear()
            notifyApp("mock", dao.loadSettingsModel())
        }

        private fun notifyApp(result: String, model: SettingsModel) {
            // Copies the settings through their JSON text, so merging mocks leaves the saved
            // model's object unchanged.
            val settings = JSONObject(model.settings.toString())
            // Mocks replace top-level keys of the same name. For example, saved settings {a:1}
            // with a mock a={x:2} broadcast a as {x:2}.
            mocks.forEach { (key, value) -> settings.put(key, value) }
            val shown = SettingsModel(settings, model.vidInfo, model.ctxInfo, model.settingsTime, model.lastUpdateTime)
            // setPackage limits delivery to receivers inside this app's own package.
            context.sendBroadcast(
                Intent("com.bytedance.openaweme.settings.update")
                    .setPackage(context.packageName)
                    .putExtra("openaweme_app_id", bdpAppId)
                    .putExtra("data", shown.toJson())
                    .putExtra("result", result)
            )
        }
    }
}
