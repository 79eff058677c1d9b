/*
 * Counts bound feed items and sums the time the page is shown across show/disappear pairs. When
 * the page disappears and a report is possible, it sends these running totals with the first bound
 * item's id. stayDuration, itemCount and awemeId are never cleared here, so each report carries
 * cumulative values.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

import android.content.Context
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.util.NetworkUtils

internal class PageStayTracker {

    val TAG = PageStayTracker::class.simpleName

    var itemCount = 0
    var awemeId = ""
    var showStartTime = 0L
    var stayDuration = 0L

    fun bindItem(aweme: Aweme?) {
        // A null item is neither counted nor used for the id.
        aweme ?: return
        itemCount += 1
        // only the first bound item's id is kept
        if (awemeId.isEmpty()) {
            awemeId = aweme.awemeId
        }
    }

    fun onPageShow() {
        AppLogger.logDebug(TAG, "onPageShow")
        showStartTime = System.currentTimeMillis()
    }

    fun onPageDisappear(context: Context?, sceneId: String, aweme: Aweme?, parentPos: Int) {
        AppLogger.logDebug(TAG, "onPageDisappear")
        var isNetAvailable: Boolean = NetworkUtils.isNetworkAvailable(context)

        // A disappear without a preceding onPageShow adds no time and only logs an error.
        if (showStartTime != 0L) {
            // 累加时间
            stayDuration += System.currentTimeMillis() - showStartTime
            showStartTime = 0
        } else {
            //unpaired
            AppLogger.logError(TAG, "not paired timer")
        }

        // Time is added before these checks, so when the report is skipped for no network, a null
        // context or a null item, that time still counts toward the next report.
        if (!isNetAvailable) {
            return
        }
        if (context == null) {
            return
        }
        if (aweme == null) {
            return
        }
        AosEventReporter.instance.reportFeedPosition(sceneId, aweme, stayDuration, itemCount, awemeId, parentPos)

    }

}
