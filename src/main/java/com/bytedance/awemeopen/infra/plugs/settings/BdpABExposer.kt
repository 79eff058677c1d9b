/*
 * Looks up the experiment vid recorded under a setting name and, if one exists, passes it to
 * AoABManager on the pool.
 */
package com.bytedance.awemeopen.infra.plugs.settings

import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.task.AoPool
import org.json.JSONObject

class BdpABExposer constructor(private val bdpAppId: String) {
    private val tag = "BdpABExposer_$bdpAppId"

    fun markExposeIfNeed(name: String, vidInfo: JSONObject?) {
        // optLong yields 0 for a missing or non-numeric name, so 0 means no experiment.
        val vidId: Long? = vidInfo?.optLong(name)
        if (vidId == null || vidId == 0L) {
            return
        }
        AoPool.scheduleLambda {
            try {
                AoABManager.markExpose(bdpAppId, vidId.toString())
            } catch (e: Exception) {
                AppLogger.logError(tag, "markExposeIfNeed", e)
            }
        }
    }
}
