/*
 * Shows the current user's follow timeline as a pull-to-refresh list whose root view is inflated
 * and wired once, then reused by later onCreateView calls. Two requests share the loading flag.
 * requestTopFeeds pages with sinceCursor and passes results to applyFeedsFor, which replaces the
 * list on page one and appends after that. requestMoreFeeds asks with groupSinceCursor and passes
 * results to prependFeedsFor, which puts newer entries on top. Follow, unfollow and login events
 * set needRefresh, so the next pull-down resets every cursor and reloads from page one. Visibility
 * changes pause or resume impressions and any list video player.
 */
package com.garnomex.biz.feed.main.follow

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.action.RefreshObject
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository
import com.calvito.bcywebview.utils.anim.SlideFadeAnimator
import com.garnomex.biz.base.R
import com.garnomex.biz.feed.main.card.HotspotBannerDelegate
import com.garnomex.biz.feed.main.card.delegate.MyCircleListCardDelegate
import com.garnomex.biz.feed.main.card.delegate.SingleUserBlockDelegate
import com.garnomex.biz.feed.main.card.delegate.UserCardDelegate
import com.garnomex.biz.feed.monitor.FeedMonitor
import com.garnomex.biz.feed.net.FeedRepository as FeedRequester
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.FeedAdapter
import com.garnomex.commonbiz.feedcore.FeedListController
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.feedcore.groupask.GroupAskAuthorBlock
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.FeedSettings
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.commonbiz.video.ui.list.ListPlayerHelper
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.FooterBlockCard
import com.garnomex.lib.list.FooterBlockDelegate
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.PureUIDelegate
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.player.PlaybackOptions
import com.bytedance.article.common.impression.ImpressionManager
import com.scwang.smartrefresh.layout.a.j
import com.scwang.smartrefresh.layout.f.b
import com.scwang.smartrefresh.layout.f.d
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Overrides LazyLoadFragment hooks for loading, UI setup and visibility, and reports the "follow"
 * scene for tracking through IScene.
 */
class FollowFragment : LazyLoadFragment(), IScene {
    /**
     * Cached root view, so views, adapter and listeners are built only on the first onCreateView.
     */
    private var timelineView: View? = null
    private var refreshLayout: SmartRefreshRecycleView? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: BcyProgress? = null
    private var noticeView: TextView? = null
    /**
     * Pixel distance the notice slides, computed in initAction from a 28dp base plus the notice's
     * vertical margins.
     */
    private var noticeOffset = 0
    /**
     * Blocks a second request while one is in flight; cleared when a response is applied or a
     * request fails.
     */
    private var loading = false
    /**
     * When true, the next pull-down calls resetState and reloads page one instead of fetching
     * newer entries; set by the event subscribers and by empty results.
     */
    private var needRefresh = false
    /**
     * Read only in initUi: if true at that point, the video controller is created once the
     * RecyclerView exists.
     */
    var pendingVideoInit = false
    private var videoController: ListPlayerHelper? = null
    private var playerConfig: PlaybackOptions? = null
    /**
     * Starts paused; onVisibilityChanged resumes it only while the page is visible.
     */
    var impressionManager: ImpressionManager<*>? = SimpleImpressionManager().pauseImpressions()
    /**
     * Entries currently shown; mergeFeeds trims it in place and the prepend path inserts new
     * entries at index 0.
     */
    private var feeds: MutableList<Feed> = ArrayList()
    private var feedAdapter: FeedAdapter? = null
    private var footerAdapter: FeedListController? = null
    private var footerCard: FooterBlockCard? = null
    /**
     * Paging cursor for requestTopFeeds: the since of the last item or group entry applied.
     */
    private var sinceCursor = "0"
    /**
     * Cursor for requestMoreFeeds: the since of the first item or group entry at the top.
     */
    private var groupSinceCursor = "0"
    /**
     * True until the first response after a reset; that response clears feeds and sets
     * groupSinceCursor.
     */
    private var firstPage = true
    /**
     * 1 means the next top response replaces the whole list; set to 0 after a non-empty result so
     * later responses append.
     */
    private var pageIndex = 1
    /**
     * Forces the replace-the-list path, but keeps the current cursors and the firstPage flag.
     */
    override fun loadData() {
        pageIndex = 1
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A reused view must leave its old parent first, because Android throws when a view that
        // already has a parent is added again.
        if (timelineView != null) {
            val viewGroup = timelineView?.parent
            if (viewGroup is ViewGroup) {
                viewGroup.removeView(timelineView)
            }
        } else {
            timelineView =
                inflater.inflate(R.layout.follow_timeline_layout, container, false)
            // initUi must come before initAction, which reads noticeView and refreshLayout that
            // initUi sets.
            initArgs()
            initProgressbar(timelineView!!)
            initUi(timelineView!!)
            initAction()
        }
        // Guarded because EventBus throws if the same subscriber registers twice, and this method
        // can run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return timelineView
    }

    /**
     * Returns the list to the top before asking the refresh layout to refresh.
     */
    override fun onPageShown() {
        val layoutManager = recyclerView?.layoutManager
        layoutManager?.scrollToPosition(0)
        refreshLayout?.autoRefresh()
    }

    /**
     * The bar stays in ING until a response sets DONE or FAIL; its retry button calls
     * onProgressRetry.
     */
    override fun initProgressbar(rootView: View) {
        progressBar = rootView.findViewById(R.id.feed_progress)
        progressBar?.setRetryListener({ view -> onProgressRetry(view) })
        progressBar?.state = ProgressState.ING
        progressBar?.retryOnline = true
        progressBar?.checkOffline = true
    }

    /**
     * Retries with the current cursors and pageIndex; it does not reset them.
     */
    private fun onProgressRetry(view: View) {
        progressBar?.state = ProgressState.ING
        initData()
    }

    override fun initUi(rootView: View) {
        // Without a context every view stays null, and the later null-safe calls do nothing.
        if (getContext() == null) {
            return
        }
        noticeView = rootView.findViewById(R.id.timeline_notice)
        refreshLayout = rootView.findViewById(R.id.timeline_refresh_lv)
        refreshLayout?.a(RefreshHeaderView(context))
        val context = getContext() ?: return
        val footer = LoadFooter(context)
        // The footer is padded by the default_bottom_nav_height dimension; the footer card below
        // uses the same value.
        footer.setPaddingBottom(App.context().resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height))
        refreshLayout?.a(footer)
        // The listener calls onRefreshLoad, which requests the page after sinceCursor.
        refreshLayout?.a(b { layout -> onRefreshLoad(layout) })
        recyclerView = refreshLayout?.refreshableView
        recyclerView?.run {
            layoutManager = SafeLinearLayoutManager(activity)
        }
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView?.itemAnimator
        // Turning off change animations rebinds changed items in place instead of cross-fading
        // them.
        if (itemAnimator is SimpleItemAnimator) {
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
                false
            )
        }
        val listContext = ListContext(activity, this, impressionManager)
        // Delegates for the two static cards, the user, circle, hotspot and author blocks and the
        // footer, then the shared feed delegates from FeedDelegateFactory.
        val delegates: List<Delegate<*, *>> = object : ArrayList<Delegate<*, *>>() {
            init {
                add(PureUIDelegate.create(NoFocusHeadUi::class.java))
                add(PureUIDelegate.create(FollowUserNoMsgUi::class.java))
                add(UserCardDelegate())
                add(MyCircleListCardDelegate())
                add(SingleUserBlockDelegate())
                add(HotspotBannerDelegate())
                add(GroupAskAuthorBlock())
                add(FooterBlockDelegate())
                addAll(FeedDelegateFactory.delegates(false, true, false, false))
            }
        }
        // The first lambda scrolls to the top after layout and starts a refresh. The second marks
        // the footer as loading and requests the next page.
        feedAdapter = FeedAdapter(listContext, delegates)
            .setLoadMoreEnabled(true) {
                recyclerView?.post { recyclerView?.scrollToPosition(0) }
                refreshLayout?.autoRefresh()
            }
            .setPlaceholderEnabled(false) {
                footerAdapter?.onLoadMoreStart()
                initData()
            }
        feedAdapter?.onCreate()
        recyclerView?.adapter = feedAdapter
        // The adapter's default controller does all replacing, appending and footer handling
        // below.
        footerAdapter = feedAdapter?.defaultController
        val bottom = App.context().resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height)
        val card = FooterBlockCard(bottom)
        footerCard = card
        footerAdapter?.addFooter(card)
        recyclerView?.addOnScrollListener(FpsPageScrollListener(this))
        // initVideoController dereferences recyclerView, so it can only run here, after the list
        // exists.
        if (pendingVideoInit) {
            initVideoController()
        }
    }

    /**
     * Ignored while a request is running; otherwise the footer shows loading and requestTopFeeds
     * fetches past sinceCursor.
     */
    private fun onRefreshLoad(layout: j) {
        if (!loading) {
            footerAdapter?.onLoadMoreStart()
            initData()
        }
    }

    /**
     * Mute follows the feed volume setting at creation time. The controller is enabled only when
     * the remote videoImmersiveStyle equals 1.
     */
    private fun initVideoController() {
        playerConfig = PlaybackSettings.createPlayerConfig()
        playerConfig?.isMuted = !PlaybackSettings.isFeedVolumeOn()
        videoController = ListPlayerHelper(
            recyclerView!!,
            R.id.player_container
        )
        videoController!!.isEnabled = BcySettings.get(FeedSettings::class.java).videoImmersiveStyle == 1
        videoController?.muteController = playerConfig as PlaybackOptions
        // Pause playback right away when the page is not shown
        if (visibility != 1) {
            videoController?.onPause2()
            videoController?.onStop()
        }
    }

    /**
     * Pull-down goes to onRefreshAction; the notice offset is computed once here.
     */
    override fun initAction() {
        refreshLayout?.a(d { layout -> onRefreshAction(layout) })
        val params = noticeView?.layoutParams
        var offset = 0
        if (params is ViewGroup.MarginLayoutParams) {
            offset = params.topMargin + params.bottomMargin
        }
        // Example: if 28dp converts to 84px and the margins are 8px top and 4px bottom,
        // noticeOffset is 96.
        noticeOffset = UIUtils.dip2px(28, activity) + offset
    }

    /**
     * Logs the refresh action before choosing between a full reload and fetching newer entries.
     */
    private fun onRefreshAction(refreshLayout: j) {
        AppLogger.logEvent("refresh", RefreshObject("follow"))
        refreshFeeds()
    }

    private fun refreshFeeds() {
        if (needRefresh) {
            resetState()
            initData()
        } else {
            requestMoreFeeds()
        }
    }

    /**
     * Returns every cursor and page flag to its start value, so the next response is treated as a
     * fresh first page.
     */
    private fun resetState() {
        needRefresh = false
        firstPage = true
        sinceCursor = "0"
        groupSinceCursor = "0"
        pageIndex = 1
    }

    override fun initData() {
        requestTopFeeds()
    }

    /**
     * The success callback computes the tail cursor from the raw response and passes it in;
     * applyFeedsFor stores it after updating the list.
     */
    private fun requestTopFeeds() {
        if (loading) {
            return
        }
        loading = true
        FeedRequester.loadFollowFeed(
            true,
            sinceCursor,
            pageIndex == 1,
            true,
            { feeds ->
                applyFeedsFor(feeds, findTailSinceFor(feeds))
                FeedMonitor.reportListSuccess("follow")
            },
            { error, requestId ->
                if (feeds.size == 0) {
                    needRefresh = true
                    progressBar?.state = ProgressState.FAIL
                } else {
                    refreshLayout?.u(false)
                }
                loading = false
                refreshLayout?.a()
                FeedMonitor.reportListFail("follow", requestId!!, error)
            })
    }

    /**
     * Uses groupSinceCursor so the response holds entries newer than the current top; the result
     * is prepended, not appended.
     */
    private fun requestMoreFeeds() {
        if (loading) {
            return
        }
        this.loading = true
        FeedRequester.loadFollowFeed(
            false,
            groupSinceCursor,
            pageIndex == 1,
            true,
            { feeds ->
                prependFeedsFor(feeds)
                FeedMonitor.reportListSuccess("follow")
            },
            { error, requestId ->
                this.loading = false
                try {
                    showNoMoreNotice()
                    refreshLayout?.a()
                    progressBar?.state = ProgressState.DONE
                    FeedMonitor.reportListFail("follow", requestId!!, error)
                } catch (e: Throwable) {
                    // Failures while updating the page are ignored
                }
            })
    }

    /**
     * Scans from the end for the last item or group entry. Example: [user, item s1, group s2,
     * hotspot] gives s2. With no such entry, sinceCursor is kept.
     */
    private fun findTailSinceFor(feeds: List<Feed>): String {
        var since = sinceCursor
        if (!feeds.isEmpty()) {
            for (i in feeds.indices.reversed()) {
                val type = feeds[i].tl_type
                if (TextUtils2.notNullEqual(type, "item")
                    || TextUtils.equals(type, "group")
                ) {
                    since = feeds[i].since
                    break
                }
            }
        }
        return since
    }

    /**
     * Scans from the start instead. For [user, item s1, group s2] it returns s1; with no item or
     * group entry, groupSinceCursor is kept.
     */
    private fun findGroupSince(feeds: List<Feed>): String {
        var since = groupSinceCursor
        for (i in feeds.indices) {
            val type = feeds[i].tl_type
            if (TextUtils2.notNullEqual(type, "item") ||
                TextUtils.equals(type, "group")
            ) {
                since = feeds[i].since
                break
            }
        }
        return since
    }

    /**
     * True when no entry is an item or single_user, including for an empty list; group entries
     * alone still count as no content.
     */
    private val isNoFeedContent: Boolean
        private get() {
            for (feed in feeds) {
                val type = feed.tl_type
                if (type == "item") {
                    return false
                }
                if (type == "single_user") {
                    return false
                }
            }
            return true
        }

    private fun applyFeedsFor(feeds: List<Feed>, since: String) {
        // Responses that arrive after the activity is gone or finishing are dropped.
        if (footerAdapter == null || activity == null) {
            return
        }
        if (activity?.isFinishing == true) {
            return
        }
        // On the first page the filter runs against an empty list because the old list is about to
        // be cleared; later pages filter against everything already shown.
        val filtered = FeedRepository.filterFeeds(feeds, if (firstPage) ArrayList<Feed>() else this.feeds)
        if (firstPage) {
            firstPage = false
            showRefreshedNotice(filtered)
            this.feeds.clear()
            // The newer-content cursor comes from the unfiltered response.
            groupSinceCursor = findGroupSince(feeds)
        }
        this.feeds.addAll(filtered)
        if (pageIndex == 1) {
            // With no item or single_user entries, the first argument is empty, and the second
            // holds the feeds followed by the no-message card.
            if (isNoFeedContent) {
                listOf(PureUIDelegate.card(FollowUserNoMsgUi::class.java))
                footerAdapter?.replaceFeedsWithHeaders(ArrayList(),
                    object : ArrayList<Any>() {
                        init {
                            addAll(this@FollowFragment.feeds)
                            add(PureUIDelegate.card(FollowUserNoMsgUi::class.java))
                        }
                    })
            } else {
                footerAdapter?.replaceFeedsWithHeaders(this.feeds, ArrayList<Any>())
            }
        } else {
            footerAdapter?.appendFeeds(filtered)
            // An empty filtered page is logged as last_item.
            if (filtered.isEmpty()) {
                refreshLayout?.d()
                logRequestProblem("last_item")
            } else {
                refreshLayout?.l()
            }
        }
        sinceCursor = since
        refreshLayout?.a()
        loading = false
        // An empty list flags a restart; FAIL and the no_response log happen only on the
        // first-page path.
        if (this.feeds.size == 0) {
            needRefresh = true
            if (pageIndex == 1) {
                progressBar?.state = ProgressState.FAIL
                logRequestProblem("no_response")
            }
        } else {
            // The top cursor is stored for this user, and pageIndex 0 makes later responses
            // append.
            saveFollowDot(findGroupSince(this.feeds))
            pageIndex = 0
            progressBar?.state = ProgressState.DONE
        }
    }

    /**
     * Always shows the fixed refreshed text, then slides the notice by noticeOffset.
     */
    private fun showRefreshedNotice(feeds: List<Feed>) {
        noticeView?.text = getString(R.string.focus_refreshed)
        SlideFadeAnimator.animateSlideFade(noticeView, 0, noticeOffset)
    }

    /**
     * Counts item and group entries. Example: three items, one group and one user give 4. A null
     * or empty list gives 0.
     */
    private fun countNewFeeds(feeds: List<Feed>?): Int {
        var count = 0
        if (feeds != null && !feeds.isEmpty()) {
            for (feed in feeds) {
                if (TextUtils.equals(feed.tl_type, "item") || TextUtils.equals(
                        feed.tl_type,
                        "group"
                    )
                ) {
                    count++
                }
            }
        }
        return count
    }

    private fun prependFeedsFor(feeds: List<Feed>) {
        if (footerAdapter == null || activity == null) {
            return
        }
        if (activity?.isFinishing == true) {
            return
        }
        // Computed from the raw response before merging or filtering.
        groupSinceCursor = findGroupSince(feeds)
        // Old single-instance cards that the new batch replaces are removed before the new entries
        // are filtered.
        this.feeds = mergeFeeds(this.feeds, feeds)
        // Filtering against the trimmed list, so replaced cards are not dropped as duplicates.
        val newFeeds = FeedRepository.filterFeeds(feeds, this.feeds)
        showNewContentNotice(newFeeds)
        SlideFadeAnimator.animateSlideFade(noticeView, 0, noticeOffset)
        // New entries go above the existing ones, keeping newest first.
        this.feeds.addAll(0, newFeeds)
        if (isNoFeedContent) {
            listOf(PureUIDelegate.card(FollowUserNoMsgUi::class.java))
            footerAdapter?.replaceFeedsWithHeaders(ArrayList(),
                object : ArrayList<Any>() {
                    init {
                        addAll(this@FollowFragment.feeds)
                        add(PureUIDelegate.card(FollowUserNoMsgUi::class.java))
                    }
                })
        } else {
            footerAdapter?.replaceFeedsWithHeaders(this.feeds, ArrayList<Any>())
        }
        refreshLayout?.a()
        progressBar?.state = ProgressState.DONE
        loading = false
        // The cursor is saved only when something is shown.
        if (this.feeds.isEmpty()) {
            return
        }
        saveFollowDot(findGroupSince(this.feeds))
    }

    /**
     * Trims originFeeds in place and returns that same list. Example: old [hotspot, user, item,
     * my_circle_list] and new [hotspot, item] leave [user, item]. my_circle_list is always
     * removed, but only when both lists are present and originFeeds is non-empty.
     */
    private fun mergeFeeds(originFeeds: MutableList<Feed>, newFeeds: List<Feed>?): MutableList<Feed> {
        if (!originFeeds.isEmpty() && newFeeds != null) {
            for (feed in newFeeds) {
                if (feed.tl_type == "hotspot" || feed.tl_type == "user" || feed.tl_type == "single_user") {
                    val type = feed.tl_type
                    removeFeedsOfType(originFeeds, type)
                }
            }
            removeFeedsOfType(originFeeds, "my_circle_list")
        }
        return originFeeds
    }

    /**
     * Removes every entry whose tl_type matches. It collects them first, so the list is not
     * changed while it is iterated.
     */
    private fun removeFeedsOfType(originFeeds: MutableList<Feed>, type: String) {
        if (originFeeds.isEmpty()) {
            return
        }
        val removeFeeds: MutableList<Feed> = ArrayList()
        for (feed in originFeeds) {
            if (TextUtils.equals(feed.tl_type, type)) {
                removeFeeds.add(feed)
            }
        }
        originFeeds.removeAll(removeFeeds)
    }

    /**
     * With zero item or group entries, the no-more text is shown and the empty pull is logged;
     * otherwise the count fills the new_content_nums format.
     */
    private fun showNewContentNotice(feeds: List<Feed>) {
        val number = countNewFeeds(feeds)
        if (number == 0) {
            noticeView?.text = getString(R.string.no_more_new_focus)
            logRequestProblem("no_more_response")
        } else {
            val target = getString(R.string.new_content_nums)
            noticeView?.text = String.format(target, number.toString())
        }
    }

    private fun showNoMoreNotice() {
        noticeView?.text = getString(R.string.no_more_new_focus)
        SlideFadeAnimator.animateSlideFade(noticeView, 0, noticeOffset)
    }

    /**
     * The key ends with the session uid, so each account keeps its own stored cursor.
     */
    private fun saveFollowDot(dot: String) {
        SPHelper.putString(activity,
            "follow_feed_dot" + SessionManager.getInstance().userSession.getUid(),
            dot)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (videoController != null) {
            videoController?.onConfigChanged(newConfig)
        }
    }

    /**
     * When a video controller exists, its answer is returned and super is never consulted.
     */
    override fun onBackPressed(): Boolean {
        return if (videoController != null) videoController?.onBackPressed() == true else super.onBackPressed()
    }

    /**
     * Unregisters the EventBus subscriber added in onCreateView and releases the adapter and the
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        feedAdapter?.onDestroy()
        videoController?.onDestroy2()
        videoController?.release(true)
    }

    @Subscribe
    fun onUserEvent(request: FollowRequest?) {
        needRefresh = true
    }

    @Subscribe
    fun onUserFollowChanged(request: UnfollowRequest?) {
        needRefresh = true
    }

    @Subscribe
    fun onLoginChanged(credential: AuthCredential?) {
        needRefresh = true
    }

    /**
     * Impressions and video playback follow page visibility.
     */
    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        progressBar?.visible = visible
        if (visible) {
            impressionManager?.resumeImpressions()

            if (videoController != null) {
                // Outside full screen, the player's mute state is synced to the current feed
                // volume setting; in full screen it is left alone.
                if (videoController?.isFullScreen() == false) {
                    val muted = !PlaybackSettings.isFeedVolumeOn()
                    playerConfig?.isMuted = muted
                    if (videoController?.player != null) {
                        val mute = VideoEvent.create("mute", muted)
                        videoController?.player?.dispatchEvent(mute)
                    }
                }
                // The controller is started before it resumes, and paused before it stops, on the
                // hidden path below.
                videoController?.onStart()
                videoController?.onResume2()
            }
        } else {
            impressionManager?.pauseImpressions()

            if (videoController != null) {
                videoController?.onPause2()
                videoController?.onStop()
            }
        }
    }

    /**
     * Scene reported to tracking; there is no sub-scene, and the enter event is not sent
     * automatically.
     */
    override fun sceneName(): String {
        return "follow"
    }

    override fun subSceneName(): String? {
        return null
    }

    override fun isEnterEventAutoSend(): Boolean {
        return false
    }

    override fun stayEventKey(): String {
        return "stay_segment"
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Page info always reports is_new as 0.
        return PageInfo.create("follow").addParams("is_new", 0)
    }

    /**
     * Records a request_without_response event; the callers pass last_item, no_response or
     * no_more_response.
     */
    private fun logRequestProblem(problem: String) {
        val event = Event.create("request_without_response").addParams("problem_type", problem)
        EventLogger.log(this as ITrackHandler, event)
    }
}
