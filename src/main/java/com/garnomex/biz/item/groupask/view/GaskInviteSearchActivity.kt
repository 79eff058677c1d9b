/*
 * Runs a screen for inviting users to a question: it shows recommended users and friends and lets
 * the user search for more to invite. onCreate reads the gid and QuestionInfo from the launch
 * Intent, builds two stacked panels in one container, asks GaskInviteSearchViewModel for data and
 * then routes each LiveData into the invite panel or the result panel. Search requests and their
 * results are logged as a pair that shares a search id. Share events arriving through EventCenter
 * are turned into platform shares by the inner ShareHandler. Every method first asks PatchProxy
 * whether to skip its own body.
 */
package com.garnomex.biz.item.groupask.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.event.EventData
import com.garnomex.biz.item.event.EventObserver
import com.garnomex.biz.item.groupask.viewmodel.GaskInviteSearchViewModel
import com.calvito.bcywebview.biz.share.content.ShareParamFactory
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.base.DefaultShareCallback
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.widget.SearchBar
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.Serializable
import java.util.UUID

/**
 * Receives EventCenter events through EventObserver from onCreate until onDestroy, so onEvent can
 * fire at any time in that window.
 */
class GaskInviteSearchActivity : BaseActivity(), EventObserver {

    companion object {

        /**
         * launch writes these keys as string literals and initArgs reads them the same way, so a
         * renamed key must change in all three places.
         */
        const val PARAM_GID = "param_gid"
        const val PARAM_QUESTION_INFO = "param_question_info"

        /**
         * Passed to every PatchProxy.proxy call in this class, including the lambdas and the inner
         * ShareHandler.
         */
        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun launch(
            context: Context,
            gid: String?,
            questionInfo: QuestionInfo?
        ) {
            // When the proxy result reports isSupported, the method returns without building or
            // starting the Intent.
            val patchRes = PatchProxy.proxy(arrayOf(context, gid, questionInfo), this, changeRedirect, false, 8636)
            if (patchRes.isSupported) {
                return
            }
            val intent =
                Intent(
                    context,
                    GaskInviteSearchActivity::class.java
                )
            intent.putExtra("param_gid", gid)
            // The cast selects the Serializable overload of putExtra, and a null QuestionInfo is
            // stored as null.
            intent.putExtra("param_question_info", questionInfo as Serializable?)
            context.startActivity(intent)
        }
    }

    /**
     * This and the lateinit views below are set in onCreate. Touching them earlier, or when an
     * early PatchProxy return skips their setup, throws.
     */
    private lateinit var viewModel: GaskInviteSearchViewModel

    private lateinit var inviteView: GroupAskSearchHolder
    private lateinit var resultView: GaskSearchResultView
    private lateinit var inflater: LayoutInflater

    private lateinit var searchResultContainer: FrameLayout
    private lateinit var searchBar: SearchBar
    private var gid: String? = null
    private var questionInfo: QuestionInfo? = null
    private var shareHandler: ShareHandler? = null
    /**
     * One instance is shared by both panels, so resuming and pausing it here covers impressions in
     * either panel.
     */
    private var impressionManager: SimpleImpressionManager = SimpleImpressionManager()
    /**
     * Set on each non-empty search and read later by the search_result log, so a result is tagged
     * with the latest search. If a result arrives before any search, they keep their initial
     * values.
     */
    private var searchId: String = ""
    private var keyWords: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeRedirect, false, 8642).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity", "onCreate", true)
        // Taken before super.onCreate, so the ViewModel already exists when the base class runs
        // its own setup.
        viewModel = ViewModelProviders.of(this).get(
            GaskInviteSearchViewModel::class.java
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gask_invite_search)

        inflater = LayoutInflater.from(this)
        // The order matters: initArgs sets gid, which initUi passes to both panels. initUi creates
        // searchBar before initAction puts a listener on it. Both panels must exist before
        // observeViewModel delivers data to them.
        initArgs()
        initUi()
        initAction()
        initData()
        observeViewModel()
        // Matched by removeObserver in onDestroy, so this activity is not kept as an observer
        // after it is destroyed.
        EventCenter.addObserver(this)
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity", "onCreate", false)
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8656).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity", "onResume", true)
        super.onResume()
        // Resumes tracking here and pauses it in onPause, so impressions are only counted while
        // the screen is in the foreground.
        impressionManager.resumeImpressions()
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity", "onResume", false)
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8659).isSupported) {
            return
        }
        super.onPause()
        impressionManager.pauseImpressions()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8658).isSupported) {
            return
        }
        super.onDestroy()
        EventCenter.removeObserver(this)
    }

    override fun onBackPressed() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8657).isSupported) {
            return
        }
        // While the result panel is shown, Back only hides it and returns to the invite panel.
        // Only a second press leaves the screen.
        if (resultView.isVisible()) {
            resultView.hide()
        } else {
            super.onBackPressed()
        }
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8661).isSupported) {
            return
        }
        super.initArgs()
        this.gid = intent.getStringExtra("param_gid")
        // The as? cast gives null when the extra is absent or of another type. The ShareHandler is
        // still created then, and its onPlatformClick returns false.
        questionInfo = intent.getSerializableExtra("param_question_info") as? QuestionInfo
        shareHandler = ShareHandler(questionInfo)
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8641).isSupported) {
            return
        }
        super.initUi()

        searchResultContainer = findViewById(R.id.gask_search_result_container)
        val firstLayout =
            inflater.inflate(R.layout.item_layout_gask_search_invite, searchResultContainer, false)
        // Both panels are children of the same FrameLayout. The result layout is added second, so
        // it is drawn above the invite layout whenever it is visible.
        searchResultContainer.addView(firstLayout)
        val secondLayout =
            inflater.inflate(R.layout.item_layout_gask_search_result, searchResultContainer, false)
        searchResultContainer.addView(secondLayout)

        // The panels receive gid now. If gid changed later, they would keep the value they got
        // here.
        inviteView = GroupAskSearchHolder(firstLayout, this.gid, this, impressionManager)
        resultView = GaskSearchResultView(secondLayout, this.gid, this, impressionManager)

        searchBar = findViewById(R.id.gask_search_bar)

        searchBar.setEditEnable(true)
        searchBar.setHint(getString(R.string.item_search_interest_user))
        // The on-screen back arrow follows the same rule as onBackPressed, but it calls finish
        // directly instead of going to the base handling.
        findViewById<View>(R.id.gask_search_back).setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf(this, view), null, changeRedirect, true, 8648).isSupported) {
                return@setOnClickListener
            }
            if (resultView.isVisible()) {
                resultView.hide()
            } else {
                finish()
            }
        }
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8647).isSupported) {
            return
        }
        super.initData()
        // Both loads start at once and are passed gid even when it is null. Their results come
        // back through inviteUserData and friendsData in observeViewModel.
        viewModel.loadRecommendUsers(gid)
        viewModel.loadFriends(gid)
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8645).isSupported) {
            return
        }
        super.initAction()
        searchBar.searchBarListener = object : SearchBar.SearchBarListener {
            override fun onKeywordChanged(text: String?) {
                if (PatchProxy.proxy(arrayOf(text), this, changeRedirect, false, 8640).isSupported) {
                    return
                }
                super.onKeywordChanged(text)
            }

            override fun onSearch(text: String?) {
                if (PatchProxy.proxy(arrayOf(text), this, changeRedirect, false, 8638).isSupported) {
                    return
                }
                super.onSearch(text)
                // A null or empty query is ignored, so no search runs, nothing is logged and the
                // result panel is not shown.
                if (!TextUtils.isEmpty(text)) {
                    resultView.showSearching(text)
                    // Each search gets a new UUID even when the text repeats. Searching "cat"
                    // twice logs two start_search events with different search_id values.
                    searchId = UUID.randomUUID().toString()
                    keyWords = text ?: ""
                    val position = Event.create("start_search").apply {
                        addParams("search_id", searchId)
                        addParams("key_words", text)
                        addParams("etrc_invitation_source", inviteView.currentTab)
                    }
                    EventLogger.log(this@GaskInviteSearchActivity, position)
                    // The !! cannot fail because of the emptiness check above. A null gid is sent
                    // as an empty string.
                    viewModel.searchUsers(text!!, gid ?: "")
                }
            }

            override fun onHotWordClicked(event: ArrayList<String>?, text: String?) {
                if (PatchProxy.proxy(arrayOf(event, text), this, changeRedirect, false, 8639).isSupported) {
                    return
                }
                super.onHotWordClicked(event, text)
            }
        }
    }

    override fun onEvent(event: EventData) {
        if (PatchProxy.proxy(arrayOf(event), this, changeRedirect, false, 8662).isSupported) {
            return
        }
        // Keys other than these three are ignored. The safe call only skips the share if
        // shareHandler is still null, which happens when initArgs has not run.
        when (event.key) {
            "share_event_weibo" ->
                shareHandler?.onPlatformClick(SharePlatforms.WEIBO)
            "share_event_qq" ->
                shareHandler?.onPlatformClick(SharePlatforms.QQ)
            "share_event_wx" ->
                shareHandler?.onPlatformClick(SharePlatforms.WECHAT)
        }
    }

    private fun observeViewModel() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8660).isSupported) {
            return
        }
        viewModel.inviteUserData.observe(this) {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeRedirect, true, 8651).isSupported) {
                return@observe
            }
            // A null recommend list is dropped rather than sent to the panel. The friends observer
            // does the same, but the search result observer below passes null through.
            if (it != null) {
                inviteView.updateRecommend(it)
            }
        }
        viewModel.friendsData.observe(this) {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeRedirect, true, 8643).isSupported) {
                return@observe
            }
            if (it != null) {
                inviteView.updateFriends(it)
            }
        }
        viewModel.userListData.observe(this) {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeRedirect, true, 8649).isSupported) {
                return@observe
            }
            // The result list is shown before the log, and the log reads the searchId and keyWords
            // of the latest search.
            resultView.setInviteUsers(it)
            val position = Event.create("search_result").apply {
                addParams("search_id", searchId)
                addParams("key_words", keyWords)
                // is_empty is 1 for a null or empty list and 0 otherwise. For example, a list of 3
                // users logs 0.
                addParams("is_empty", if (CollectionUtils.nullOrEmpty(it)) 1 else 0)
                addParams("etrc_invitation_source", inviteView.currentTab)
            }
            EventLogger.log(this@GaskInviteSearchActivity, position)
        }
        viewModel.statusData.observe(this) {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeRedirect, true, 8655).isSupported) {
                return@observe
            }
            resultView.updateState(it)
        }

        viewModel.noUserEvent.observe(this) {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeRedirect, true, 8652).isSupported) {
                return@observe
            }
            inviteView.setLoading(it)
        }

        viewModel.hasMore.observe(this) {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeRedirect, true, 8653).isSupported) {
                return@observe
            }
            inviteView.selectTab(it)
        }
    }

    override fun getCurrentPageInfo(): PageInfo {
        val patchRes = PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8650)
        if (patchRes.isSupported) {
            return patchRes.result as PageInfo
        }
        // The PageInfo is created on the first call and then reused, so later calls return the
        // same cached object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("group_invitation")
        }
        return currentPageInfo
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 8644).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (hasFocus) 1.toByte() else 0.toByte()), this, changeRedirect, false, 8654).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    inner class ShareHandler(private val questionInfo: QuestionInfo?) : SharePlatformClickHandler() {
        override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
            val patchRes = PatchProxy.proxy(arrayOf(platform), this, changeRedirect, false, 8637)
            if (patchRes.isSupported) {
                return patchRes.result as Boolean
            }
            // With no QuestionInfo there is nothing to share, so the method returns false and logs
            // nothing.
            questionInfo?.let {
                val shareParam =
                    ShareParamFactory.QuestionShareFactory.createQuestionShareParam(it, platform)
                // The fallback below is always built from the Weibo parameters, whatever platform
                // was chosen. The primary share uses shareParam for the chosen platform.
                val weiBoParma = ShareParamFactory.QuestionShareFactory.createQuestionShareParam(it, SharePlatforms.WEIBO)
                val positionws = Event.create("share").apply {
                    addParams("platform", platform.getName())
                    addParams("position", "repost_button")
                }
                EventLogger.log(this@GaskInviteSearchActivity, positionws)
                // Sets the callback, the fallback, the parameters and the platform on the builder
                // before share() runs.
                ShareAssist.with(this@GaskInviteSearchActivity)
                    .with(DefaultShareCallback())
                    .fallback(
                        ShareFallbackBuilder.build(
                            this@GaskInviteSearchActivity,
                            platform,
                            weiBoParma
                        )
                    )
                    .with(shareParam)
                    .platform(platform)
                    .share()
                // Returns true once the share has been requested, not once it has finished. The
                // outcome goes to DefaultShareCallback.
                return true
            }
            return false
        }
    }
}
