/*
 * Loads ranking feeds page by page. fetchFeeds builds the request from the session token, date,
 * type, sub type and current page, and adds duration_type only for video. It hands the response to
 * RankFeedCallback, which tags each feed for logging and passes the list to the caller. The
 * callback then moves the loader to the next page only when the list is non-empty, so page is
 * state shared between the loader and its callback.
 */
package com.garnomex.biz.item.topwork.feed

import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.item.topwork.chart.TopWorkChartHelper
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.adapter.feed.FeedFetcher
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

class TopWorkFeedLoader(private val type: String?, private val subType: String?, durationType: String?, date: String?) : FeedFetcher {

    /**
     * One-based page number sent as "p". A refresh resets it to 1 and a non-empty result advances
     * it.
     */
    private var page: Int = 1
    /**
     * 时长类型，只在type=video时作为duration_type参数上传
     */
    var durationType: String? = durationType

    var date: String? = date

    override fun fetchFeeds(loadMore: Boolean, callback: (List<Feed>?) -> Unit) {
        if (loadMore.not()) {
            page = 1
        }
        val service = BCYCaller.getService(ItemApi::class.java)
        val params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("date", date)
                .addParams("grid_type","timeline")
                .addParams("p", page)
                .addParams("sub_type", subType)
                .addParams("ttype", type)
        // The match ignores case, so "Video" also qualifies, and a null type never does.
        if("video".equals(type,true)){
            params.addParams("duration_type", durationType)
        }
        val request = service.getRankFeed(params)
        BCYCaller.call(request, RankFeedCallback(callback,this))
    }

    class RankFeedCallback(private val callback: (List<Feed>?) -> Unit,private val loader:TopWorkFeedLoader) : BCYDataCallback<List<Feed>>() {
        override fun onDataResult(data: List<Feed>?) {
            handleFeeds(data as List<Feed>?)
        }

        fun handleFeeds(feeds: List<Feed>?) {
            feeds?.forEach {
                // charts_cycle is computed from loader.durationType when the response is handled,
                // not from its value when the request was sent.
                it.extLogParams = LogParams().put("charts_cycle", TopWorkChartHelper.convertCycle(loader.durationType))
            }
            callback(feeds)
            // 只有拿到数据时才翻到下一页
            if (!feeds.isNullOrEmpty()) {
                // The increment runs after callback has returned. An empty or null result leaves
                // the page unchanged, so the next loadMore asks for the same page again.
                loader.page++
            }
        }

        override fun onDataError(error: BCYNetError?) {
            super.onDataError(error)
            // Errors reach the caller as null rather than an empty list, and the page is not
            // advanced.
            callback.invoke(null)
        }
    }
}
