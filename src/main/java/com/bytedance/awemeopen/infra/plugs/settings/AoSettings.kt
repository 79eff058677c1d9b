/*
 * Per-app settings facade, with one instance per app id cached in a companion map. Settings come
 * from an in-memory SettingsModel that falls back to AoSettingsDao. Every opt read marks exposure
 * of the key's experiment vid through BdpABExposer, requests a non-forced refresh through
 * AoAppSettingsUpdater, and reports timing once per instance. When the updater delivers a new
 * model, the cache is replaced and the registered IAppSettingsHandler receives the old and new
 * settings. The same handler supplies query params for refresh requests.
 */
package com.bytedance.awemeopen.infra.plugs.settings

import android.content.Context
import com.bytedance.awemeopen.infra.plugs.settings.dao.AoSettingsDao
import com.bytedance.awemeopen.infra.plugs.settings.update.AoAppSettingsUpdater
import com.bytedance.awemeopen.servicesapi.log.AoLogService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so instances come only from get.
 */
open class AoSettings private constructor(context: Context, private val mBdpId: String) {

    private val TAG = "AoAppSettings_$mBdpId"

    private var mBdpSettingsDao: AoSettingsDao

    /**
     * Null until the first loadSettingsModel call or the first delivered update.
     */
    @Volatile
    private var mCacheSettingsModel: SettingsModel? = null
    private var mABExposer: BdpABExposer

    /**
     * Flipped by the first opt call, so later reads on this instance are not reported.
     */
    @Volatile
    private var isReportOptResult = false

    companion object {
        private val mAppSettingsMap = ConcurrentHashMap<String, AoSettings>()

        @JvmStatic
        fun get(context: Context, bdpAppId: String): AoSettings {
            mAppSettingsMap[bdpAppId]?.let {
                return it
            }
            synchronized(AoSettings::class.java) {
                return mAppSettingsMap[bdpAppId]?.let {
                    return@get it
                } ?: let {
                    val settings = AoSettings(context, bdpAppId)
                    mAppSettingsMap[bdpAppId] = settings
                    return@get settings
                }
            }
        }
    }

    private var mContext: Context

    init {
        // The application context is stored so the cached instance does not hold an activity.
        mContext = context.applicationContext
        mBdpSettingsDao = AoSettingsDao(mContext, mBdpId)
        mABExposer = BdpABExposer(mBdpId)
    }

    /**
     * While null, query params are empty and update notifications are dropped.
     */
    private var mAppHandler: IAppSettingsHandler? = null

    private val mSettingsUpdater by lazy {
        AoAppSettingsUpdater(
            mContext, mBdpId, mBdpSettingsDao,
            object : AoAppSettingsUpdater.UpdateCallback2 {
                override fun onSettingsUpdated(updatedModel: SettingsModel?) {
                    // A null model leaves the cache unchanged.
                    updatedModel ?: return
                    // Loaded before the cache is replaced, so the handler receives the previous
                    // settings; if the cache was empty, this reads them from the DAO.
                    val oldModel = loadSettingsModel()
                    mCacheSettingsModel = updatedModel
                    mAppHandler?.onUpdateSettings(
                        oldModel.settings,
                        updatedModel.settings
                    )
                }
            })
    }

    fun setAppSettingsHandler(appHandler: IAppSettingsHandler?) {
        mAppHandler = appHandler
    }

    /**
     * 加载settings信息
     */
    protected fun loadSettingsModel(): SettingsModel {
        var settingsModel = mCacheSettingsModel
        if (settingsModel != null) {
            return settingsModel
        }
        settingsModel = mBdpSettingsDao.loadSettingsModel()
        mCacheSettingsModel = settingsModel
        return settingsModel
    }

    fun updateSettings() {
        updateSettings(false, "unknown")
    }

    fun updateSettings(force: Boolean, from: String) {
        // Params are passed as a function, so the handler is asked for them only when the updater
        // invokes it.
        mSettingsUpdater.updateSettings3({ getQueryParams() }, force, from)
    }

    /**
     * 获取AB实验settings内容
     */
    @Deprecated(message = "后续去除，建议使用 getSettings(key)")
    fun getSettings(): JSONObject {
        // Returns the settings cached now; a refresh started by the next line shows up only on
        // later reads.
        val ret = loadSettingsModel().settings
        updateSettings(false, "getSettings")
        return ret
    }

    fun opt(key: String): Any? {
        // The measured duration covers loading, exposure scheduling, logging and the update
        // request.
        val now = System.currentTimeMillis()
        val settingsModel = loadSettingsModel()
        mABExposer.markExposeIfNeed(key, settingsModel.vidInfo)
        val ret = settingsModel.settings.opt(key)
        BdpManager.getInstance().getService(AoLogService::class.java)
            .logI(TAG, "getSettings$key$ret")
        // Every read asks for a non-forced update tagged with the key; the updater decides whether
        // to fetch.
        updateSettings(false, "opt_$key")
        mpSettingsOptResult(now, key, ret, settingsModel)
        return ret
    }

    private fun mpSettingsOptResult(
        startTimestamp: Long,
        key: String,
        value: Any?,
        settingsModel: SettingsModel
    ) {
        if (isReportOptResult) {
            return
        }
        isReportOptResult = true

        val duration = System.currentTimeMillis() - startTimestamp
        // Treats settingsTime as epoch seconds; for example, now 1_700_000_100_000 ms gives
        // 1_700_000_100 s, and with settingsTime 1_700_000_000 the delay is 100.
        val delay = System.currentTimeMillis() / 1000 - settingsModel.settingsTime
        // Null or an empty string counts as "null"; an empty JSON object prints "{}" and counts as
        // "nonnull".
        val isNonull = if (value?.toString()?.isNotEmpty() == true) {
            "nonnull"
        } else {
            "null"
        }
        AoSettingsReporter.mpSettingsOptResult(
            mBdpId,
            duration,
            key,
            isNonull,
            settingsModel.settingsTime,
            delay
        )
    }

    /**
     * Returns null when the key is missing or holds another type; exposure and the update request
     * still happen through opt.
     */
    fun getSettings(key: String): JSONObject? {
        return opt(key) as? JSONObject
    }

    fun getSettingsArray(key: String): JSONArray? {
        return opt(key) as? JSONArray
    }

    /**
     * 包含AB的最近一次的拉取settings时间
     */
    fun getSettingsTime(): Long {
        return loadSettingsModel().settingsTime
    }

    /**
     * 最近一次成功拉取settings时间
     */
    fun getLastUpdateTime(): Long {
        return loadSettingsModel().lastUpdateTime
    }

    fun getCtxInfo(): String {
        return loadSettingsModel().ctxInfo
    }

    /**
     * 获取后台配置的试验id信息
     */
    fun getVidInfo(): JSONObject {
        return loadSettingsModel().vidInfo
    }

    private fun getQueryParams(): Map<String, String> {
        // With no handler, or when the handler returns null, an empty map is used.
        val params = mAppHandler?.onQueryParams(mBdpId)
        return params ?: emptyMap()
    }

    fun setMockSettings(key: String, mockObject: JSONObject?) {
        mSettingsUpdater.setMockSettings3(key, mockObject)
    }

    fun clearMockSettings() {
        mSettingsUpdater.clearMockSettings3()
    }

    fun onDestroy() {
        mSettingsUpdater.unregisterReceiver()
    }

}
