/*
 * Collects timestamps from application start through the first feed render and reports them once
 * as a single event. Callers set the public timestamp and flag fields as each stage happens.
 * logFirstFeedRendered then builds a category object of 0/1 flags and a metric object of timestamp
 * differences, sends both to b_2.a and to EventLogger, and prints them on the local test channel.
 * hasRecordAppLaunch limits this to one report, and calling cancelRecord first means no report is
 * made at all.
 */
package com.garnomex.lib.base.monitor

import com.garnomex.lib.base.App
import com.garnomex.lib.base.benchmark.BenchmarkSetup
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.apm.b_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

object FirstFeedMonitor {
    private const val TAG: String = "FirstFeedMonitor"

    private const val PERIOD_APPLICATION = "period_application"
    private const val PERIOD_APP_TO_SPLASH = "period_app_to_splash"
    private const val PERIOD_SPLASH_TO_FEED_INITIAL = "period_splash_to_feed_initial"
    private const val PERIOD_APP_TO_FEED_INITIAL = "period_app_to_feed_initial"
    private const val IS_NEW_USER = "is_new_user"
    private const val SHOW_SPLASH_VIEW = "show_splash_view"
    private const val DURATION_SPLASH = "duration_splash"
    private const val BCY_MONITOR_FIRST_FEED_RENDERED_DURATION = "bcy_monitor_first_feed_rendered_duration"
    private const val FEED_CACHE_ENABLE = "feed_cache_enable"
    private const val IS_FIRST_FEED_CACHE_USED = "is_first_feed_cache_used"
    private const val PERIOD_FEED_TOTAL = "period_feed_total"  // 渲染第一个 Feed 启动总耗时
    private const val PERIOD_FEED_RENDER = "period_feed_render" // 渲染Feed耗时
    private const val TOTAL_DURATION = "total_duration"        // 从点 App 第一行代码到 第一个 Feed 上屏幕耗时
    private const val PERIOD_FEED_DATA_PREPARATION = "period_feed_data_preparation" // Feed 数据准备时间
    private const val DEVICE_OVERALL_SCORE = "device_overall_score"  // 设备性能分

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * All timestamps start at 0, and any that is unset when logFirstFeedRendered runs still enters
     * the subtractions; for example, an unset firstFeedPrepared makes PERIOD_FEED_RENDER equal the
     * raw firstFeedRendered value.
     */
    var appStartAttachBaseContext: Long = 0
    var appEndOnCreate: Long = 0

    /**
     * isNewUser and showSplashView are copied into the category as 1 or 0.
     */
    var isNewUser: Boolean = false
    var showSplashView: Boolean = false
    var splashScreenShowed: Long = 0
    var splashEnterNext: Long = 0

    var firstFeedInitial: Long = 0
    var firstFeedPrepared: Long = 0
    var firstFeedRendered: Long = 0

    /**
     * cancelRecord and logFirstFeedRendered share this flag, and once it is true no further report
     * is sent; AtomicBoolean makes the test-and-set one step across threads.
     */
    private var hasRecordAppLaunch = AtomicBoolean(false)

    fun cancelRecord() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                23019
            ).isSupported
        ) {
            return
        }
        // This only sets the flag, so any later logFirstFeedRendered returns at once; nothing in
        // this object clears it again.
        hasRecordAppLaunch.set(true)
    }

    fun logFirstFeedRendered(feedCacheEnable: Boolean, feedCacheUsed: Boolean) {
        // The two flags reach PatchProxy.proxy as bytes 1 or 0, not as Booleans.
        if (PatchProxy.proxy(
                arrayOf<Any>((if (feedCacheEnable) 1 else 0).toByte(), (if (feedCacheUsed) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                23020
            ).isSupported
        ) {
            return
        }
        // getAndSet tests and claims the flag in one step, so two concurrent calls still produce
        // only one report.
        if (hasRecordAppLaunch.getAndSet(true)) {
            return
        }

        // add category
        val category = JSONObject()
        try {
            // All puts share one try, so a JSONException skips the remaining category entries, but
            // the report still goes out with whatever was already added.
            category.put(IS_NEW_USER, if (isNewUser) 1 else 0)
            category.put(SHOW_SPLASH_VIEW, if (showSplashView) 1 else 0)
            category.put(FEED_CACHE_ENABLE, if (feedCacheEnable) 1 else 0)
            category.put(IS_FIRST_FEED_CACHE_USED, if (feedCacheUsed) 1 else 0)
        } catch (e: JSONException) {
        }
        // add metric
        val metric = JSONObject()
        try {
            // Worked example: appStartAttachBaseContext 1000, appEndOnCreate 1400,
            // splashScreenShowed 1600, firstFeedInitial 2000, firstFeedPrepared 2300 and
            // firstFeedRendered 2500 give total 1500, application 400, app-to-splash 200,
            // splash-to-feed 400, app-to-feed 600, data preparation 300, render 200 and feed total
            // 500.
            metric.put(TOTAL_DURATION, firstFeedRendered - appStartAttachBaseContext)
            metric.put(PERIOD_APPLICATION, appEndOnCreate - appStartAttachBaseContext)
            // The two splash periods are added only when a splash time was recorded; otherwise
            // PERIOD_APP_TO_FEED_INITIAL alone covers that span.
            if (splashScreenShowed != 0L) {
                metric.put(PERIOD_APP_TO_SPLASH, splashScreenShowed - appEndOnCreate)
                metric.put(PERIOD_SPLASH_TO_FEED_INITIAL, firstFeedInitial - splashScreenShowed)
            }
            metric.put(PERIOD_APP_TO_FEED_INITIAL, firstFeedInitial - appEndOnCreate)
            metric.put(PERIOD_FEED_DATA_PREPARATION, firstFeedPrepared - firstFeedInitial)
            metric.put(PERIOD_FEED_RENDER, firstFeedRendered - firstFeedPrepared)
            metric.put(PERIOD_FEED_TOTAL, firstFeedRendered - firstFeedInitial)
            // The benchmark score is read when the report is built, not when the timestamps were
            // taken.
            metric.put(DEVICE_OVERALL_SCORE, BenchmarkSetup.getOverallScore())
        } catch (e: JSONException) {
        }

        // log to APM
        b_2.a(BCY_MONITOR_FIRST_FEED_RENDERED_DURATION, 1, category, metric, null)
        // The same category and metric objects go to b_2.a and are also added as parameters of one
        // EventLogger event.
        EventLogger.log(Event.create(BCY_MONITOR_FIRST_FEED_RENDERED_DURATION)
            .addParams(category).addParams(metric))

        if (App.isLocalTestChannel()) {
            println("$TAG, category: $category, metric: $metric")
        }
    }
}
