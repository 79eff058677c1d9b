/*
 * Implements the search service on top of SearchActivity, the network layer and locally stored
 * server settings. Navigation either reuses an open SearchActivity or starts a new one. Hot words
 * come from an asynchronous request, and every outcome goes to the callback. Search tabs and the
 * collection flag are both parsed on demand from the "global_server_settings" JSON string under
 * its "search_config" object, and nothing is cached between calls.
 */
package com.garnomex.biz.search.cmc

import android.content.Context
import android.text.TextUtils
import com.garnomex.biz.search.api.SearchApiV2
import com.garnomex.biz.search.ui.home.SearchActivity
import com.garnomex.commonbiz.model.HotSearchData
import com.garnomex.commonbiz.model.search.SearchConfig
import com.garnomex.commonbiz.model.search.SearchTab
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.EmptyParamsRequest
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class SearchService : ISearchService {

    override fun gotoSearch(context: Context, param: ISearchService.SearchParam) {
        // When already inside SearchActivity, the existing screen is updated in place instead of
        // starting another one on top of it.
        if (context is SearchActivity) {
            context.updateParam(param)
        } else {
            SearchActivity.start(context, param)
        }
    }

    override fun getHotWords(hotWordsCallback: ISearchService.HotWordsCallback) {
        val call = BCYCaller.createService(SearchApiV2::class.java).getSearchTags(EmptyParamsRequest.create())
        BCYCaller.call(call, object : BCYDataCallback<HotSearchData>() {
            override fun onDataResult(data: HotSearchData?) {
                hotWordsCallback?.onResult(data)
            }

            override fun onDataError(error: BCYNetError?) {
                // Errors are reported as a null result, so the caller always gets exactly one
                // callback and must treat null as "no hot words".
                hotWordsCallback?.onResult(null)
            }
        })
    }

    override fun getSearchTabs(): List<SearchTab> {
        val list = ArrayList<SearchTab>()
        val globalServerSettings = KV.defaultKV().getString("global_server_settings")
        // Missing or empty settings give an empty tab list rather than an error.
        if (TextUtils.isEmpty(globalServerSettings)) {
            return list
        }
        try {
            val jsonObject = JSONObject(globalServerSettings!!)
            // optString yields "" when search_config is absent, and Gson turns "" into null, which
            // again leaves the list empty.
            val result = jsonObject.optString("search_config")
            val config: SearchConfig? = Gson().fromJson(result, SearchConfig::class.java)
            if (config != null
                    && CollectionUtils.notEmpty(config.searchTabs)) {
                list.addAll(config.searchTabs!!)
            }
        } catch (e: JSONException) { }

        return list
    }

    /**
     * Returns false when settings are empty, when the JSON is malformed or when
     * collection_tag_enable is missing, because optBoolean defaults to false.
     */
    private fun isCollectionAvailable(): Boolean {
        var isAvailable = false
        val globalServerSettings = KV.defaultKV().getString("global_server_settings")
        if (TextUtils.isEmpty(globalServerSettings)) {
            return isAvailable
        }
        try {
            val jsonObject = JSONObject(globalServerSettings!!).optJSONObject("search_config")
            isAvailable = jsonObject.optBoolean("collection_tag_enable")
        } catch (e: JSONException) { }
        return isAvailable
    }
}
