/*
 * Keeps an in-memory map of hybrid apps keyed by appId for HybridAppLauncher. init seeds the map
 * on an IO thread from a JSON list stored in KV, then calls refresh on every activity resume. The
 * network list is merged into the map and written back to KV, at most once per 30 minutes after a
 * success. Every app passed to cacheApps is also handed to OfflineAppManager.acquireApp with no
 * listener, so its offline package is fetched in advance, and cleanup is scheduled each time.
 * getApp returns null until a load has filled the map.
 */
package com.garnomex.biz.web.hybridapp

import android.app.Activity
import com.garnomex.biz.web.hybridapp.cache.OfflineAppCleaner
import com.garnomex.biz.web.hybridapp.cache.OfflineAppManager
import com.garnomex.biz.web.hybridapp.server.HybridAppApi
import com.garnomex.commonbiz.model.hybrid.HybridApp
import com.garnomex.commonbiz.model.hybrid.HybridResponse
import com.garnomex.lib.base.App
import com.garnomex.lib.base.app.ActivityLifecycleCallbacksAdapter
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYResult
import com.garnomex.lib.net.response.BaseDataResponse
import com.garnomex.lib.net.util.StreamUtils
import com.bytedance.common.utility.Logger
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

object HybridAppService {

    const val TAG = "HybridAppService"

    const val KV_ID = "id_hybrid_app"
    const val KV_KEY = "key_hybrid_app"

    /**
     * 1000 * 60 * 30 = 1,800,000 ms, or 30 minutes.
     */
    const val REFRESH_INTERVAL_MS = 1000 * 60 * 30

    private var appMap: HashMap<String, HybridApp>? = null
    /**
     * Starting at 0 means the first refresh is never throttled. The value is only set after a
     * successful update, so failures retry on the next resume.
     */
    private var lastUpdateTime = 0L
    /**
     * Blocks overlapping requests. It is reset at the end of handleResponse whatever the outcome.
     */
    private var updating = false

    @JvmStatic
    fun init() {
        val app = App.context()
        val kv = KV.withID(KV_ID)
        OfflineAppManager.init(app, kv)
        BcyHandlers.runOnIoThread {
            loadCachedApps()
        }
        // Refresh the app list whenever an activity comes to the foreground
        App.context().registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityResumed(activity: Activity) {
                refresh()
            }
        })
    }

    private fun loadCachedApps() {
        // A missing or malformed cache throws here. The error is logged and the map stays empty
        // until a refresh succeeds.
        try {
            val cacheString = KV.withID(KV_ID).getString(KV_KEY)
            val cachedApps: ArrayList<HybridApp> = BCYGson.get()
                .fromJson<ArrayList<HybridApp>>(
                    cacheString,
                    object : TypeToken<ArrayList<HybridApp>>() {}.type
                )
            cacheApps(cachedApps)
            Logger.i(TAG, "init ${cachedApps.size} apps")
        } catch (e: Exception) {
            Logger.w(TAG, "init", e)
        }
    }

    @JvmStatic
    fun refresh() {
        // For example, an update at time T skips all resumes before T + 1,800,000.
        if (lastUpdateTime + REFRESH_INTERVAL_MS > System.currentTimeMillis()) {
            return
        }
        if (updating) {
            return
        }
        updating = true
        BCYCaller.call(
            BCYCaller.getService(HybridAppApi::class.java)
                .getAppCenter()
        ) { bcyResult ->
            onAppCenterResult(bcyResult)
        }
    }

    private fun onAppCenterResult(bcyResult: BCYResult<*>?) {
        // The response body is read and parsed off the main thread.
        BcyHandlers.runOnIoThread {
            handleResponse(bcyResult)
        }
    }

    private fun handleResponse(bcyResult: BCYResult<*>?) {
        val rawResponse = bcyResult?.rawResponse
        if (rawResponse != null && rawResponse.body != null) {
            val body = rawResponse.body
            try {
                // The raw body is read only to check the JSON "code" field before the typed
                // response is trusted.
                val jsonStr: String = StreamUtils.readStreamAsString(body.`in`())
                val code = JSONObject(jsonStr).getInt("code")
                if (code == 0) {
                    val response = bcyResult?.response as BaseDataResponse<HybridResponse>
                    val data = response.data
                    cacheApps(data.apps)
                    // The network list replaces the persisted JSON, so the next cold start seeds
                    // from it.
                    KV.withID(KV_ID).put(KV_KEY, BCYGson.get().toJson(data.apps))
                    lastUpdateTime = System.currentTimeMillis()
                    Logger.i(TAG, "update ${data.apps?.size ?: 0} apps")
                } else {
                    Logger.w(TAG, "update fail with code $code")
                }
            } catch (e: Exception) {
                Logger.w(TAG, "update", e)
            }
        }
        updating = false
    }

    private fun cacheApps(apps: ArrayList<HybridApp>?) {
        // Entries are only added or overwritten, never removed. A null list skips the merge but
        // still schedules cleanup.
        apps?.let { list ->
            synchronized(this) {
                if (appMap == null) {
                    appMap = HashMap()
                }
            }
            for (hybridApp in list) {
                // The lock covers each put, and the prefetch call runs outside it.
                synchronized(this) { appMap!!.put(hybridApp.appId!!, hybridApp) }
                OfflineAppManager.acquireApp(hybridApp, null)
            }
        }
        OfflineAppCleaner.scheduleCleanup()
    }

    fun getApp(appId: String): HybridApp? {
        return synchronized(this) { appMap?.get(appId) }
    }

    /**
     * The lookup happens only in memory and the callback runs synchronously on the caller's
     * thread, with the app or null.
     */
    fun getAppAsync(appId: String, callback: (HybridApp?) -> Unit) {
        val app = getApp(appId)
        if (app != null) {
            callback(app)
        } else {
            callback(null)
        }
    }
}
