/*
 * Keeps, for each app id, the set of experiment vids that have been exposed, and pushes the union
 * of all stored vids to the host setting service. Each app's set is a JSON object string mapping
 * vid to true, stored in a dedicated SharedPreferences file. markExpose adds a vid and
 * updateVidInfo prunes the set to vids the server still serves; both do their work inside an
 * AoPool task. The first such task in the process pushes the stored union once before making its
 * own change. updateAllAppExposeVids rebuilds the union from every preference entry each time it
 * runs.
 */
package com.bytedance.awemeopen.infra.plugs.settings

import android.content.SharedPreferences
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.b.StorageProvider
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.servicesapi.setting.BdpHostSettingService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import org.json.JSONObject

object AoABManager {

    /**
     * Name of the preferences file that holds one JSON string per app id.
     */
    private const val VID_SP_ID = "com.bytedance.openaweme.ab.vids"

    private const val TAG = "AoABManager"

    val sp: SharedPreferences by lazy {
        StorageProvider.getPreferences(name = VID_SP_ID)
    }

    /**
     * Set by the first pool task from either entry point, so vids stored in earlier runs reach the
     * host before any change is made.
     */
    private var isInitedHostVids = false

    fun markExpose(bdpAppId: String, vid: String?) {
        // A null or empty vid is ignored and nothing is scheduled.
        if (vid.isNullOrEmpty()) return
        AoPool.scheduleLambda {
            if (!isInitedHostVids) {
                isInitedHostVids = true
                updateAllAppExposeVids()
            }
            try {
                // A missing entry starts an empty set; a malformed string throws JSONException,
                // which is caught below.
                val vidSet: JSONObject = sp.getString(bdpAppId, null)?.let { JSONObject(it) }
                    ?: JSONObject()
                // A vid already recorded causes no write and no host update.
                if (vidSet.has(vid)) return@scheduleLambda
                vidSet.put(vid, true)
                val res = sp.edit().putString(bdpAppId, vidSet.toString()).commit()
                AppLogger.logInfo(TAG, "markExpose", res, bdpAppId, vid)
                // After the write, the whole union is pushed again, not just this vid.
                updateAllAppExposeVids()
            } catch (e: Exception) {
                AppLogger.logError(TAG, "updateVidInfo", e)
            }
        }
    }

    /**
     * Removes from the app's stored set every vid absent from the values of vidInfo; for example,
     * stored {"11":true,"12":true} with vidInfo {"a":11} gives values ["11"] and leaves
     * {"11":true}.
     */
    fun updateVidInfo(bdpAppId: String, vidInfo: JSONObject) {
        AoPool.scheduleLambda {
            if (!isInitedHostVids) {
                isInitedHostVids = true
                updateAllAppExposeVids()
            }
            try {
                AppLogger.logInfo(TAG, "updateVidInfo", bdpAppId, vidInfo)
                val spVidSet = sp.getString(bdpAppId, null)
                AppLogger.logInfo(TAG, "spVidSet", bdpAppId, spVidSet)
                // With nothing stored for this app there is nothing to prune, and the host is not
                // updated.
                if (spVidSet.isNullOrEmpty()) {
                    return@scheduleLambda
                }
                val vidSet = JSONObject(spVidSet)
                if (vidSet.length() == 0) return@scheduleLambda
                // The server info maps names to vids, so its values are matched against stored
                // keys, not its keys.
                val serverVidArr = vidInfo.getValues()
                val newVidSet = JSONObject()
                vidSet.keys().forEach {
                    if (serverVidArr.contains(it)) {
                        newVidSet.put(it, true)
                    }
                }
                // If no vid survives, "{}" is stored, and later calls stop early at the length
                // check.
                val res = sp.edit().remove(bdpAppId).putString(bdpAppId, newVidSet.toString())
                    .commit()
                AppLogger.logInfo(TAG, "updateVidInfo result", res, sp.getString(bdpAppId, null))
                updateAllAppExposeVids()
            } catch (e: Exception) {
                AppLogger.logError(TAG, "updateVidInfo", e)
            }
        }
    }

    /**
     * Collects toString of every non-null value in key order; the keys themselves are dropped.
     */
    internal fun JSONObject.getValues(): List<String> {
        val result = mutableListOf<String>()
        this.keys().forEach {
            this.opt(it)?.let { value -> result.add(value.toString()) }
        }
        return result
    }

    /**
     * Walks every entry in the preferences, and a vid stored for several apps appears once in the
     * set; if the host service is not registered, nothing is pushed.
     */
    internal fun updateAllAppExposeVids() {
        try {
            val set: MutableSet<String> = mutableSetOf()
            sp.all.forEach {
                val ret = sp.getString(it.key, null)
                if (ret != null) {
                    JSONObject(ret).keys().forEach {
                        set.add(it)
                    }
                }
            }
            AppLogger.logInfo(TAG, "updateAllAppExposeVids", set)
            BdpManager.getInstance().getService(BdpHostSettingService::class.java)
                ?.updateExposeVids(set.toList())
        } catch (e: Exception) {
            AppLogger.logError(TAG, "updateAllAppExposeVids", e)
        }
    }
}
