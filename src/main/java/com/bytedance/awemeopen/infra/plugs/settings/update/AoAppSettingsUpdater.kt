/*
 * Starts settings fetches for one app id and returns updated settings through a callback.
 * updateSettings3 throttles non-forced requests, records the request time and hands the fetch to
 * MainSettingsProviderImpl on AoPool. The result comes back later as a broadcast. The receiver
 * registered in init filters it by package and app id, then notifySettingsUpdated parses the JSON,
 * falls back to the DAO's stored model and invokes the callback. Mock set and clear calls reach
 * the same provider through AoPool, and unregisterReceiver removes the receiver that init
 * registered on the supplied context.
 */
package com.bytedance.awemeopen.infra.plugs.settings.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.monitor.AoMonitor
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.plugs.settings.SettingsModel
import com.bytedance.awemeopen.infra.plugs.settings.dao.AoSettingsDao
import org.json.JSONObject

class AoAppSettingsUpdater(
    private val context: Context,
    private val appId: String,
    private val settingsDao: AoSettingsDao,
    private val updateCallback: UpdateCallback2,
) {
    /**
     * The app id in the tag keeps log lines from different updaters apart.
     */
    private val logTag: String = "AoAppSettingsUpdater_$appId"
    private val mainSettingsProvider by lazy {
        MainSettingsProviderImpl
    }

    /**
     * Starts at zero, so the first non-forced call passes the throttle because duration equals the
     * full current epoch time; volatile makes a write from one thread visible to later callers on
     * others.
     */
    @Volatile
    private var lastUpdateTime = 0L

    interface UpdateCallback2 {
        fun onSettingsUpdated(settingsModel: SettingsModel?)
    }

    fun updateSettings3(
        paramsFetcher: () -> Map<String, String>, force: Boolean, from: String
    ) {
        // Example: last accepted update at 100_000 ms and now 130_000 gives duration 30_000, below
        // 60_000, so a non-forced call returns; a forced call skips the check.
        val duration = System.currentTimeMillis() - lastUpdateTime
        // Non-forced updates are throttled to at most one per minute
        if (!force && duration < 60_000) {
            AppLogger.logInfo(logTag, "cannot update $duration")
            return
        }

        // Set before the background fetch runs, so the throttle counts from the request, not from
        // completion.
        lastUpdateTime = System.currentTimeMillis()
        AppLogger.logInfo(logTag, "start update", force, from)
        AoPool.scheduleLambda {
            // paramsFetcher is invoked inside the lambda, so the parameters are built on the pool
            // thread when the task runs.
            mainSettingsProvider.updateSettings(appId, paramsFetcher(), force, from)
        }
    }

    // Receives settings update broadcasts and forwards those addressed to this app id
    private val updateReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // An intent with no package set also fails this check, because getPackage returns
                // null while packageName does not.
                if (intent?.getPackage() != this@AoAppSettingsUpdater.context.packageName) {
                    AppLogger.logError(logTag, intent?.getPackage())
                    return
                }

                // A missing app id ends handling silently; a missing result becomes "unknown" and
                // is only used for logging.
                val receiveAppId = intent?.getStringExtra("openaweme_app_id") ?: return
                val data = intent.getStringExtra("data")
                val result = intent.getStringExtra("result") ?: "unknown"
                // Every updater listens for the same action, so each one acts only on broadcasts
                // carrying its own app id.
                if (receiveAppId == appId) {
                    notifySettingsUpdated(result, data)
                }
            }
        }
    }

    /**
     * A registration failure is logged and reported, but construction still completes.
     */
    init {
        try {
            val filter = IntentFilter("com.bytedance.openaweme.settings.update")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    updateReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED,
                )
            } else {
                ContextCompat.registerReceiver(
                    context,
                    updateReceiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED,
                )
            }
        } catch (t: Throwable) {
            AppLogger.logError(logTag, "register settings receiver", t)
            AoMonitor.monitorEvent("ao_special_error", 8, null)
        }
    }

    fun notifySettingsUpdated(result: String, data: String?) {
        AoPool.scheduleLambda {
            val model = SettingsModel.fromJson(data)
            AppLogger.logInfo(
                logTag,
                "notifySettingsChange $result settingTime: ${model?.settingsTime}"
            )
            // A null model or a model without settings is replaced by the DAO's persisted model,
            // so the callback can receive a stored copy instead of the broadcast data.
            val settings = if (model?.settings == null) {
                settingsDao.loadSettingsModel()
            } else model
            updateCallback.onSettingsUpdated(settings)
        }
    }

    fun setMockSettings3(key: String, mockObject: JSONObject?) {
        AoPool.scheduleLambda {
            AppLogger.logInfo(logTag, "mock $key = $mockObject")
            mainSettingsProvider.setMockSettings(appId, key, mockObject)
        }
    }

    fun clearMockSettings3() {
        AoPool.scheduleLambda {
            AppLogger.logInfo(logTag, "clear mock settings")
            mainSettingsProvider.clearMockSettings(appId)
        }
    }

    fun unregisterReceiver() {
        context.unregisterReceiver(updateReceiver)
    }
}
