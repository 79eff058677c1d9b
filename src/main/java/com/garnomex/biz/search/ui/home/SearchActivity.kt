/*
 * Runs the global search screen: it attaches a hot-search home view, a tabbed result view and a
 * suggestion overlay to one root view, and acts as the presenter that all three call back into. It
 * is launched through start with a parcelable search parameter, and initArgs must read that
 * parameter before any view is attached. Typed text goes through onKeywordChanged to autocomplete,
 * and a submitted query goes through performSearch to recordSearch, which shows results, saves
 * history and logs the search. searchRecords, the two timestamps and requestId are shared by
 * searching and tracking: onStart trims them and onStop reports them.
 */
package com.garnomex.biz.search.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.search.CancelSearchObject
import com.garnomex.biz.search.R
import com.garnomex.biz.search.SearchHistory
import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.biz.search.api.SearchRealNameData
import com.garnomex.biz.search.hotrank.HotSearchRankRepository
import com.garnomex.biz.search.track.SearchTrack
import com.garnomex.biz.search.ui.SearchRequests
import com.garnomex.commonbiz.model.search.SearchTab
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import org.json.JSONArray
import org.json.JSONObject

/**
 * 全局搜索页入口
 */
class SearchActivity : BaseActivity(), HomeContract.HomePresenter, IScene {

    companion object {

        /**
         * Intent extra key written by start and read back by initArgs.
         */
        private const val searchParamsKey = "KEY_SEARCH_PARAMS"

        private val TAG = "SearchActivity"

        @JvmStatic
        fun start(context: Context, param: ISearchService.SearchParam) {
            val intent = Intent(context, SearchActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(searchParamsKey, param)
            context.startActivity(intent)
        }
    }

    /**
     * Latest text from onKeywordChanged, reported when search is cancelled and in suggestion
     * tracking.
     */
    private var keyWords: String? = null
    private var searchParam: ISearchService.SearchParam? = null

    /**
     * The three panels are created in onCreate and stay null if onCreate returns early, which is
     * why every use goes through ?. calls.
     */
    private var presenter: HomeContract.HotSearchView? = null
    private var tabPresenter: HomeContract.ResultView? = null
    private var suggestPresenter: HomeContract.SuggestionView? = null

    /**
     * Taken from the first autocomplete result and passed to logStartSearch, then cleared on every
     * onStart.
     */
    private var requestId: String? = null
    /**
     * performSearch sets this to true and each keyword change sets it back to false, so an
     * autocomplete reply that arrives after a submit is dropped.
     */
    private var searchSubmitted = false

    /**
     * Stays -1 until selectTab is called; getCurrentPageInfo skips out-of-range values.
     */
    private var tabIndex: Int = -1
    private var isFirstInput = true

    private var startTime: Long = -1
    private var lastSearchTime: Long = -1
    private var searchRecords: JSONArray = JSONArray()
    /**
     * Holds 1 when the last autocomplete returned nothing and 0 when it returned at least one
     * suggestion; it is sent both as sug_is_empty and to logStartSearch.
     */
    private var searchPage: Int = 1
    private var searchTabs: ArrayList<SearchTab> = ArrayList()
    private val searchApi = HotSearchRankRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onCreate", true)
        setStatusBarColor(ContextCompat.getColor(this, R.color.D_White))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_search_layout)
        initArgs()

        // initArgs has already shown a toast and called finish, so the views are never built.
        if (searchParam == null) {
            ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onCreate", false)
            return
        }

        val root: ViewGroup = findViewById(R.id.root_view)
        presenter = SearchHomeView(this, this)
        tabPresenter = SearchResultView(this, searchTabs)
        suggestPresenter = SearchFloatView(this)
        presenter?.attachView(this, root, searchParam!!)
        tabPresenter?.attachView(this, root, searchParam!!)
        suggestPresenter?.attachView(this, root, searchParam!!)
        EventLogger.log(this, Event.create("enter_search"))

        // Must run after presenter is assigned, because applyPreloadText writes into the home
        // view.
        applyPreloadText()
        ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onCreate", false)
    }

    /**
     * Only the home view is rebound; the result and suggestion views keep the parameter they were
     * attached with.
     */
    fun updateParam(param: ISearchService.SearchParam) {
        presenter?.bindSearchParam(param)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onStart", true)
        super.onStart()
        // Both clocks restart, so stay times measure only the current visit.
        startTime = System.currentTimeMillis()
        lastSearchTime = startTime
        // Only the latest search record is carried over into a new visit
        if (searchRecords.length() > 0) {
            val lastRecord = searchRecords.getJSONObject(searchRecords.length() - 1)
            searchRecords = JSONArray()
            searchRecords.put(lastRecord)
        }
        requestId = null
        ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onStart", false)
    }

    override fun onStop() {
        super.onStop()
        reportStay()
    }

    /**
     * search_cnt includes the one record carried over from an earlier visit.
     */
    private fun reportStay() {
        EventLogger.log(Event.create("stay_search_link")
                .addParams("stay_time_all", System.currentTimeMillis() - startTime)
                .addParams("search_cnt", searchRecords.length())
                .addParams("search_list", searchRecords.toString()))
    }

    override fun initArgs() {

        searchParam = intent.getParcelableExtra(searchParamsKey)
        if (searchParam == null) {
            MyToast.show(getString(R.string.error_no_network))
            finish()
            return
        }
        val service = CMC.getService(ISearchService::class.java)
        // searchTabs is filled here, before onCreate hands the same list to SearchResultView.
        searchTabs.addAll(service.searchTabs)
    }

    override fun onBackPressed() {
        // Back first closes an open result or suggestion panel. Only a second press leaves the
        // screen and logs cancel_search.
        if (shouldInterceptBack()) {
            clearPanels()
        } else {
            super.onBackPressed()
            AppLogger.logEvent("cancel_search", CancelSearchObject().apply {
                key_words = keyWords
            })
        }
    }

    private fun shouldInterceptBack(): Boolean {
        // When the screen is being finished by a slide gesture, the back press is never
        // intercepted.
        return (tabPresenter?.isShown() == true || suggestPresenter?.isShowing() == true) && !mIsFinishBySlide
    }

    /**
     * The home view is refreshed and both panels are hidden, then onHide reloads the history list.
     */
    private fun clearPanels() {
        presenter?.refresh()
        suggestPresenter?.hide()
        tabPresenter?.hide()
        onHide()
    }

    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)
        event.addParams("source_page", getSourcePageInfo()?.pageName ?: "other")
        event.addParams("current_page", "search")
    }

    override fun getCurrentPageInfo(): PageInfo {
        // The page info is created lazily, and only that first creation clears the search id.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("search")
            SearchTrack.updateSearchId(null)
        }
        currentPageInfo.addOrReplaceParams("search_id", SearchTrack.searchId)

        // With the initial tabIndex of -1, branchPage is left unchanged.
        if (tabIndex in 0 until searchTabs.size) {
            currentPageInfo.branchPage = searchTabs[tabIndex].name
        }
        return currentPageInfo
    }

    override fun selectTab(index: Int) {
        tabIndex = index
        // Selecting a tab puts the preload text back into the home view's keyword field.
        applyPreloadText()
    }

    override fun reset() {
        // Fetches the whole rank and replaces everything the home view shows.
        searchApi.fetchHotSearchRank(callback = object : BCYDataCallback<HotSearchRankData>() {
            override fun onDataResult(data: HotSearchRankData) {
                presenter?.showRankData(data)
            }
        })
    }

    override fun loadHotSearchData(catalogId: Long?, rankIndex: Int) {
        // Updates only the rank entry at rankIndex with the fetched data.
        searchApi.fetchHotSearchRank(callback = object : BCYDataCallback<HotSearchRankData>() {
            override fun onDataResult(data: HotSearchRankData) {
                presenter?.updateRankItem(rankIndex, data)
            }
        })
    }

    override fun onHide() {
        val list = SearchHistory.historyList
        presenter?.showHistory(list?.toMutableList())
    }

    override fun performSearch(keyword: String?, searchRank: Int, searchType: String, isOutside: Boolean, tabType: String?) {
        var type = tabType
        // With no explicit tab type, the type of the tab at tabIndex is used, looked up with
        // safeGet.
        if (type == null) {
            type = searchTabs.safeGet(tabIndex)?.tabType
        }

        if (!TextUtils.isEmpty(keyword)) {
            recordSearch(keyword!!, searchRank, searchType, type, isOutside)
            searchSubmitted = true
        } else {
            MyToast.show(this, getString(R.string.input_empty_content))
        }
    }

    override fun onKeywordChanged(keyword: String?) {
        this.keyWords = keyword
        searchSubmitted = false
        // Clearing the text closes the suggestions and marks the next input as first input again.
        if (TextUtils2.isNullOrEmpty(keyword)) {
            isFirstInput = true
            suggestPresenter?.updateSuggestion(null, null)
        } else {
            SearchRequests.autoComplete2(keyword, object : BCYDataCallback<List<SearchRealNameData>>() {
                override fun onDataResult(data: List<SearchRealNameData>?) {
                    if (searchSubmitted) {
                        return
                    }

                    // If the field was emptied while the request was running, the suggestions are
                    // cleared instead of shown.
                    if (TextUtils.isEmpty(presenter?.getCurrentKeyword())) {
                        suggestPresenter?.updateSuggestion(null, null)
                        return
                    }

                    // An empty list is turned into null, so no results and a null reply look the
                    // same to the panel. The last flag is false only for the first reply after the
                    // text was cleared.
                    suggestPresenter?.updateSuggestion(keyword,
                            data?.map { it.realName }?.let { if (it.isEmpty()) null else it }, true, !isFirstInput)

                    searchPage = 1
                    data?.firstOrNull()?.let {
                        requestId = it.requestID
                        searchPage = 0
                    }

                    // Uses the keyWords field, which holds the newest text and may differ from the
                    // keyword captured for this request.
                    trackSugRequest(keyWords, searchPage, requestId)
                    isFirstInput = false
                }

                override fun onDataError(error: BCYNetError?) {
                    super.onDataError(error)
                    suggestPresenter?.updateSuggestion(keyword, null, true)
                }
            })
        }
    }

    override fun onViewDestroyed() {
        // When a panel view is destroyed, it is handled like a back press, so an open panel is
        // closed first.
        onBackPressed()
    }

    private fun trackSugRequest(keyWord: String?, sugIsEmpty: Int, requestId: String?) {
        val event = Event.create("search_sug_request")
                .addParams("key_words", keyWord)
                .addParams("sug_is_empty", sugIsEmpty)
                .addParams("request_id", requestId)

        EventLogger.log(this, event)
    }

    private fun applyPreloadText() {
        // Non-null assertion on searchParam; onCreate returns before any caller can reach this
        // when the parameter is missing.
        presenter?.setCurrentKeyword(searchParam!!.preLoadText)
    }

    private fun recordSearch(keyword: String, searchRank: Int, searchType: String?, tabType: String?, isOutside: Boolean) {
        suggestPresenter?.updateSuggestion(null, null)
        // The keyword is removed from the displayed history and then added to SearchHistory, so it
        // is stored again.
        presenter?.removeHistory(keyword)

        // For example, tabType "video" gives "search_video", while null, "" or "all" gives
        // "search_default".
        val searchPurpose = when (tabType) {
            null, "", "all" -> "search_default"
            else -> "search_$tabType"
        }
        SearchHistory.addHistory(keyword)
        SearchTrack.logStartSearch(searchPurpose, keyword, searchType, searchRank, isOutside, requestId, searchPage, this)
        tabPresenter?.apply {
            show()
            showResult(keyword, tabType)
        }

        // getCurrentPageInfo also refreshes search_id, so these parameters attach to the current
        // search id.
        getCurrentPageInfo().addOrReplaceParams("search_type", searchType)
        getCurrentPageInfo().addOrReplaceParams("key_words", keyword)
        // Time since the previous search, or since onStart for the first search; lastSearchTime
        // then moves forward to now.
        val stayTime = System.currentTimeMillis() - lastSearchTime
        lastSearchTime = System.currentTimeMillis()

        searchRecords.put(JSONObject().apply {
            put("search_id", SearchTrack.searchId)
            put("key_words", keyword)
            put("search_type", "all")
            put("search_purpose", searchPurpose)
            put("search_rank", searchRank)
            put("is_outside", if (isOutside) 1 else 0)
            // Read before put, so the first record of a fresh list gets 1, and after onStart
            // carries one record over, the next search gets 2.
            put("link_position", searchRecords.length() + 1)
            put("stay_time", stayTime)
        })
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onResume", false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.search.ui.home.SearchActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun sceneName(): String {
        return "search"
    }

    override fun subSceneName(): String? {
        return null
    }
}
