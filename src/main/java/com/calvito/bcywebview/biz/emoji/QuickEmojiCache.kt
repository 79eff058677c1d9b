/*
 * Serves the quick emoji list JSON from the "bcy_emojis" shared preferences and refreshes it from
 * the config API once it is at least an hour old. getCachedEmojiList returns the stored string
 * right away and, when it is stale, starts fetchQuickEmojiList. The callback of that fetch saves
 * the new body and timestamp, so a later call sees them.
 */
package com.calvito.bcywebview.biz.emoji

import android.content.Context
import com.calvito.bcywebview.api.BcyConfigApi
import com.garnomex.commonbiz.emoji.api.EmojiDataProvider
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.util.StreamUtils

/**
 * Caches the quick emoji list in shared preferences.
 */
class QuickEmojiCache(private val context: Context) : EmojiDataProvider {
    companion object {
        /**
         * One hour: 60 * 60 * 1000 = 3,600,000 ms.
         */
        private const val CACHE_TTL_MS = 60L * 60 * 1000
    }

    /**
     * Blocks a second request while one is pending; the callback clears it first, whatever the
     * result.
     */
    private var updating = false

    private fun fetchQuickEmojiList() {
        if (updating) return
        updating = true
        BCYCaller.call(BCYCaller.getService(BcyConfigApi::class.java).getQuickEmojiList()) { result ->
            updating = false
            if (result == null || !result.isSuccess || result.response == null || result.response.status != 1 || result.rawResponse == null) {
                return@call
            }
            try {
                val emojisData =
                    StreamUtils.readStreamAsString(result.rawResponse.body.`in`())
                if (emojisData.isNotEmpty()) {
                    SPHelper.putLong(context, "bcy_emojis", "quick_emoji_last_update_time", System.currentTimeMillis())
                    SPHelper.putString(context, "bcy_emojis", "quick_emoji_list_data", emojisData)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun getLastUpdateTime(): Long {
        return SPHelper.getLong(context, "bcy_emojis", "quick_emoji_last_update_time", 0)
    }

    override fun getCachedEmojiList(): String? {
        var data = SPHelper.getString(context, "bcy_emojis", "quick_emoji_list_data", "{}")
        // A stored time of 0, meaning nothing was ever saved, always counts as stale, so the first
        // call starts a fetch.
        if (System.currentTimeMillis() - lastUpdateTime >= CACHE_TTL_MS) {
            fetchQuickEmojiList()
        }
        return data
    }
}
