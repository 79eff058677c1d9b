/*
 * Holds the feed ad slot id that AdManager sets and reads through assignSlotId and currentSlotId.
 * It also guards feed ad requests: requestFeedAd passes the call to fetchFeedAd only when a slot
 * id is set and the index is positive, and it logs and reports any exception that call throws.
 * Most methods first pass their arguments to PatchProxy.proxy and return its result when
 * isSupported is true.
 */
package com.garnomex.biz.feed.main.ad.feed

import android.content.Context
import com.garnomex.biz.feed.main.ad.AdProvider
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class FeedAdLoader : AdProvider {

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        private const val FEED_SLOT_ID_KEY = "ad_feed_slotid"

        private const val DUPLICATE_EVENT = "bcy_ad_duplicate"
        private const val REQUEST_EVENT = "bcy_ad_request"

        private const val CONSUME_EVENT = "bcy_ad_consume"

        private const val STATE_IDLE = 0
        private const val STATE_REQUESTED = 1
        private const val STATE_CONSUMED = 2

        private const val AD_CACHE_TTL_MS = 3600000L // 1h
    }

    private var retryCount = 0

    private val seenAdIds = mutableSetOf<String>()

    var enabled = true

    var maxAdCount = 2
    var slotId: String? = null

    interface AdLoadListener {
        fun onAdLoaded()
    }


    private fun requestFeedAd(index: Int, listener: AdLoadListener?) {
        if (PatchProxy.proxy(arrayOf(index, listener), this, quickRedirect, false, 5112).isSupported) {
            return
        }
        // An index of 0 or below is skipped, as is a null or empty slot id; with slotId set and
        // index 3 the request goes through.
        if (!slotId.isNullOrEmpty() && index > 0) {
            Logger.i("ad", "loadFeedAd: $index")
            try {
                fetchFeedAd(index, listener)
            } catch (e: Exception) {
                Logger.i("ad", e.message)
                BcyExceptionMonitor.ensureNotReachHere(e, "ad chuanshanjia sdk exception inside")
            }
        }
    }

    private fun fetchFeedAd(index: Int, listener: AdLoadListener?) {
    }

    /**
     * Builds a JSON object with code and message; a null msg leaves the message key out, because
     * JSONObject.put with a null value removes the key.
     */
    private fun buildResultJson(res: Int, msg: String?): JSONObject {
        val proxy =
            PatchProxy.proxy(arrayOf(res, msg), this, quickRedirect, false, 5113)
        if (proxy.isSupported) {
            return proxy.result as JSONObject
        }
        val endPaint = JSONObject()
        try {
            endPaint.put("code", res)
            endPaint.put("message", msg)
        } catch (e: Exception) {
        }
        return endPaint
    }

    fun assignSlotId(id: String) {
        if (PatchProxy.proxy(arrayOf(id), this, quickRedirect, false, 5114).isSupported) {
            return
        }
        slotId = id
    }

    fun currentSlotId(): String? {
        return slotId
    }

    /**
     * Gives null when the slotid entry was never stored in the debug_ad_config preferences.
     */
    private fun readDebugSlotId(context: Context): String? {
        val proxy =
            PatchProxy.proxy(arrayOf<Any>(context), this, quickRedirect, false, 5115)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        return context
            .getSharedPreferences("debug_ad_config", Context.MODE_PRIVATE)
            .getString("slotid", null)
    }

    private fun release() {

    }
}
