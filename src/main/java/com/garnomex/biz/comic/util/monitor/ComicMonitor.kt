/*
 * Reports comic page, tab, chapter and purchase events to monitoring. Each method logs its
 * arguments when Logger.debug() is true and puts them into a fresh JSONObject. It then hands that
 * object to MonitorUtils, except the two chapter-id events, which instead pass a string to b.a.
 * Every method first calls PatchProxy.proxy and returns at once if it reports isSupported. Any
 * Throwable raised inside the try block is printed and swallowed, so a failure while building or
 * sending a report does not reach the caller.
 */
package com.garnomex.biz.comic.util.monitor

import com.garnomex.lib.base.monitor.MonitorBase
import com.garnomex.lib.net.BcyNetMonitor
import com.bytedance.article.common.monitor.stack.b
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object ComicMonitor {
    /**
     * Read by every PatchProxy.proxy call in this object; it is public and mutable, so it can be
     * set from outside.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmField
    val STATUS_ONE: Int = 1
    @JvmField
    val STATUS_TWO: Int = 2
    @JvmField
    val STATUS_THREE: Int = 3
    @JvmField
    val STATUS_FOUR: Int = 4

    @JvmField
    val LEVEL_ONE: Int = 1
    @JvmField
    val LEVEL_TWO: Int = 2
    @JvmField
    val LEVEL_THREE: Int = 3
    @JvmField
    val LEVEL_FOUR: Int = 4

    /**
     * Values for the type argument; with REFRESH_TYPE, reportTabLoad writes the duration under
     * refresh_duration_all.
     */
    const val REFRESH_TYPE = "refresh"
    const val PRELOAD_TYPE = "preload"

    private const val TAG = "ComicMonitor"

    @JvmStatic
    fun reportPageLoad(type: String, duration: Long) {
        if (PatchProxy.proxy(arrayOf(type, duration), null, changeQuickRedirect, true, 4467).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "pageLoad $type $duration")
        }
        // This check comes after the debug log, so an invalid duration is still logged but is not
        // reported.
        if (!BcyNetMonitor.isValidDuration(duration)) return

        try {
            JSONObject().let { params ->
                params.put("type", type)
                params.put("page_load", duration)
                // Only a duration metric is sent under this event name; no status level goes with
                // it.
                MonitorUtils.monitorDuration("bcy_comic_page_load", params, null)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun reportChapterLoadFail(level: Int, chapterId: String, message: String?, @MonitorBase.StatusFlag flag: Int = 0) {
        if (PatchProxy.proxy(arrayOf(level, chapterId, message, flag), null, changeQuickRedirect, true, 4463).isSupported) {
            return
        }
        // The reported status is level combined with flag by MonitorBase, while the debug log
        // below shows the raw level.
        val finalLevel = MonitorBase.getStatusWithFlag(level, flag)
        if (Logger.debug()) {
            Logger.d(TAG, "chapterLoadFail $level $chapterId $message")
        }

        try {
            JSONObject().let { params ->
                params.put("message", message)
                params.put("chapterId", chapterId)
                MonitorUtils.monitorStatusRate("bcy_comic_chapter_load_fail", finalLevel, params)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun reportPurchaseDataEmpty(chapterId: String) {
        if (PatchProxy.proxy(arrayOf(chapterId), null, changeQuickRedirect, true, 4468).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "purchaseDataEmpty $chapterId")
        }

        try {
            JSONObject().let { params ->
                // The chapter id is reported as part of the log message.
                params.put("chapterId", chapterId)
                b.a("bcy_comic_purchase_success_data_empty:${chapterId}")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun reportNoNeedUpdate(chapterId: String) {
        if (PatchProxy.proxy(arrayOf(chapterId), null, changeQuickRedirect, true, 4464).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d(TAG, "noNeedUpdate $chapterId")
        }

        try {
            JSONObject().let { params ->
                // The chapter id is reported as part of the log message.
                params.put("chapterId", chapterId)
                b.a("bcy_comic_no_need_update:${chapterId}")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun reportTabLoad(level: Int, duration: Long, type: String) {
        if (PatchProxy.proxy(arrayOf(level, duration, type), null, changeQuickRedirect, true, 4465).isSupported) {
            return
        }
        // Unlike reportChapterLoadFail, the flag here is fixed rather than passed in, and the log
        // shows the combined finalLevel.
        val finalLevel = MonitorBase.getStatusWithFlag(level, 200000000)
        if (Logger.debug()) {
            Logger.d(TAG, "tabLoad $finalLevel $type $duration")
        }

        try {
            JSONObject().let { params ->
                if (BcyNetMonitor.isValidDuration(duration))
                    params.put(type + "_duration_all", duration)
                params.put("type", type)
                MonitorUtils.monitorStatusAndDuration("bcy_comic_tab_load", finalLevel, params, null)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun reportTabPreloadDuration(duration: Long) {
        if (PatchProxy.proxy(arrayOf(duration), null, changeQuickRedirect, true, 4469).isSupported) {
            return
        }
        // This check comes before the debug log, so an invalid duration is neither logged nor
        // reported.
        if (!BcyNetMonitor.isValidDuration(duration)) {
            return;
        }
        if (Logger.debug()) {
            Logger.d(TAG, "tabPreloadDuration $duration")
        }

        try {
            JSONObject().let { params ->
                params.put("duration_preload", duration)
                MonitorUtils.monitorDuration("bcy_comic_tab_preload", params, null)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
