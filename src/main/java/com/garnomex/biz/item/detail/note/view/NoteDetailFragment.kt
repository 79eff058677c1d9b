/*
 * Shows a note's detail screen: the note body and its comments, an optional recommendation feed
 * appended below them, and a comment bar for like, favorite and comment actions. The fragment
 * copies its arguments into an activity-scoped NoteDetailViewModel and asks it for the item. It
 * then reacts to the view model's flows and calls back into it for comment pages, likes, favorites
 * and new comments. Load-more flags, page index and screenshot-blocking state are fragment fields
 * shared by the list callbacks. Further input comes from EventCenter while resumed, from EventBus
 * subscriptions, and from the result codes of activities it starts.
 */
package com.garnomex.biz.item.detail.note.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryRepository
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryTagRepository
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.note.feed.NoteFeedLoader
import com.garnomex.biz.item.detail.note.model.NoteCommentBar
import com.garnomex.biz.item.detail.note.model.NoteContent
import com.garnomex.biz.item.detail.note.view.delegate.NoteDelegate
import com.garnomex.biz.item.detail.note.viewmodel.NoteDetailViewModel
import com.garnomex.biz.item.detail.track.DetailTrackLogger
import com.garnomex.biz.item.detail.utils.DetailMenuListener
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.detail.utils.showShareMenu
import com.garnomex.biz.item.detail.view.holder.CommentBottomDelegate
import com.garnomex.biz.item.detail.view.holder.CommentContainerDelegate
import com.garnomex.biz.item.detail.view.holder.DetailWorkDelegate
import com.garnomex.biz.item.detail.view.holder.MiddleItemDelegate
import com.garnomex.biz.item.detail.view.wrapper.TopBarWrapper
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.event.EventData
import com.garnomex.biz.item.event.EventObserver
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter
import com.garnomex.commonbiz.feedcore.adapter.feed.FeedFetcher
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.ids.ItemId
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.video.components.report.StayTimeReporter
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.commonbiz.widget.utilbar.CommentBar
import com.garnomex.commonbiz.widget.utilbar.CommentHintType
import com.garnomex.commonbiz.widget.utilbar.ItemTypePair
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.track.stay.IStayPage
import com.garnomex.lib.base.track.stay.StayItem
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.scwang.smartrefresh.layout.a.j as RefreshLayout
import de.greenrobot.daoexample.model.HistoryTagsContainer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Fragment for one note item; it is an EventObserver for EventCenter keys and an IStayPage that
 * reports time spent since the last resume.
 */
class NoteDetailFragment : LazyLoadFragment(), EventObserver, IStayPage {

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Initial reply ordering for comments, also used as the default branch page;
         * comment_refresh_event switches between this and any other type.
         */
        const val DEFAULT_REPLY_TYPE = "hot"
    }

    private lateinit var noteRecyclerView: RecyclerView
    private lateinit var topBar: View
    internal lateinit var topBarWrapper: TopBarWrapper
    internal lateinit var commentBar: CommentBar
    private lateinit var progress: BcyProgress

    private lateinit var listAdapter: ListAdapter
    private lateinit var rootView: View
    internal lateinit var loginNeededView: View
    internal lateinit var needFansView: View
    private lateinit var loginTv: View
    private lateinit var setFansTv: View
    private lateinit var loadMoreView: SmartRefreshRecycleView
    /**
     * Created only when recommendStyle is 0 or more; it puts the detail list first and the feed
     * second, so adapter positions at or past listAdapter.itemCount belong to the feed.
     */
    private var concatAdapter: ConcatAdapter? = null

    private var guideDialog: ViewDialog? = null

    private var itemId: String = ""
    internal var itemType: String = ""
    private var commentId: String = ""
    private val impressionManager = SimpleImpressionManager()
    private var layoutManager: SafeLinearLayoutManager? = null
    private var showDoubleClickGuide: Boolean = false
    private var showEmojiGuide: Boolean = false
    private var collectionItemCtime: Int = -1
    /**
     * Tracks whether the note body was on screen at the last scroll check; applySecureFlag reuses
     * it on resume to restore FLAG_SECURE after onPause cleared it.
     */
    private var secureFlagActive = false
    private var collectionItemOt: Double = -1.0
    private var authorId: String = ""
    private var collectionId: Int = -1
    private var replyType: String = DEFAULT_REPLY_TYPE
    /**
     * Set in each onResume; getStayItem measures stay time from here, so time before a pause is
     * not counted.
     */
    private var resumeTime: Long = 0
    private var fromComment: Boolean = false
    private var fromSelectedComment: Boolean = false
    private var menuListener: DetailMenuListener? = null
    /**
     * Start of the current comment-section impression interval; reset after every report so
     * intervals do not overlap.
     */
    private var lastImpressionTime: Long = 0
    private var ruleId: String = ""
    private var actionSource = ""
    /**
     * Kept after recordHistory so onDestroy can cancel a save that is still pending.
     */
    private var historyRecorder: HistoryRepository? = null
    private var historyFromComment = false
    /**
     * Ensures the go-detail event is logged once per fragment even if the item loads again after a
     * retry.
     */
    private var detailTrackSent: Boolean = false
    private var recommendType: String = ""
    internal var listController: ListController? = null
    /**
     * Comment page last requested; reset to 1 on the first load or a reply-type change and
     * incremented before each load-more request.
     */
    private var pageIndex: Int = 1

    /**
     * True while a comment page request is in flight; set when a request starts and cleared in
     * onCommentsLoaded, and onCommentLoadMore refuses to start another meanwhile.
     */
    internal var loadingComments: Boolean = false
    /**
     * Guards feed paging the same way; set in loadNoteFeed and cleared in the appendMore callback.
     */
    private var loadingMore: Boolean = false
    /**
     * Chosen in initArgs. A negative value means comments page through load-more and no feed
     * adapter is built; 0 or more means the recommendation feed is appended and load-more pages
     * the feed instead. Only 0 also makes the go-comment bottom action do nothing when comments
     * already exist.
     */
    private var recommendStyle = 0
    /**
     * Cleared by the first delayed auto-scroll to comments, so later page-one loads do not jump
     * the list again.
     */
    private var shouldAutoScroll: Boolean = true
    /**
     * Set by the first loadNoteFeed so onItemLoadSuccess starts the feed only once.
     */
    private var feedRequested: Boolean = false

    private var feedAdapter: FeedCoreAdapter? = null
    /**
     * Resolved on first access and cached. If feedAdapter were still null at that moment the
     * binder would remain null for good, so it is first read in loadNoteFeed, which runs only
     * after initUi built the feed adapter.
     */
    private val feedAdapterBinder by lazy { feedAdapter?.getProxyController() }

    private var noteItemAdapter: NoteFeedLoader? = null

    /**
     * Shared with the host activity through ViewModelProviders; stays null when the fragment has
     * no activity, and every call on it is then skipped.
     */
    internal var viewModel: NoteDetailViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_note_detail, container, false)
        // The view model is fetched first because initArgs writes the item arguments into it.
        viewModel = activity?.let { ViewModelProviders.of(it).get(NoteDetailViewModel::class.java) }
        // Arguments must be read before initUi, since recommendStyle decides whether the feed
        // adapter is built, and before initData, which requests the item by these ids.
        initArgs()
        // The progress view must exist before initData, whose showProgressLoading sets its state.
        initProgressbar(rootView)
        initUi(rootView)
        initData()
        initAction()
        observeViewModel()
        // The guard avoids a second registration when the view is created again for the same
        // fragment instance; EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Starts the first comment impression interval at view creation.
        lastImpressionTime = System.currentTimeMillis()
        BcyGuardSecurity.reportEvent("view_item")
        return rootView
    }

    override fun onResume() {
        super.onResume()
        progress.visible = true
        // Reapplies FLAG_SECURE from the last known visibility, because onPause clears it
        // unconditionally.
        applySecureFlag()
        resumeTime = System.currentTimeMillis()
        // EventCenter events are received only between onResume and onPause.
        EventCenter.addObserver(this)
    }

    override fun onPause() {
        super.onPause()
        impressionManager.pauseImpressions()
        progress.visible = false
        EventCenter.removeObserver(this)
        // Clears the flag so other screens of the activity are not blocked while this fragment is
        // paused.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    // Blocks screenshots only when the item forbids it and the note content is on screen
    private fun applySecureFlag() {
        // A missing properties object is treated the same as one that forbids right click; only a
        // present, non-forbidding one takes the else branch and clears the flag.
        if (viewModel?.detailState?.value?.properties == null ||
            viewModel?.detailState?.value?.properties?.isForbidden_right_click()!!) {
            // Before initUi creates the layout manager there is no scroll state to go by, so the
            // window flags are left unchanged.
            if (layoutManager == null) return
            if (secureFlagActive) {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun initArgs() {
        super.initArgs()
        // Bundle.getString returns null for a missing key, so string arguments fall back to "".
        itemId = arguments?.getString("item_id") ?: ""
        fromComment = arguments?.getBoolean("from_comment") ?: false
        authorId = arguments?.getString("authorId") ?: ""
        itemType = arguments?.getString("type") ?: ""
        // When arguments exist, getInt and getDouble return 0 for missing keys, so the -1
        // fallbacks apply only when there are no arguments at all.
        collectionId = arguments?.getInt("collection_id") ?: -1
        collectionItemCtime = arguments?.getInt("collection_item_ctime") ?: -1
        collectionItemOt = arguments?.getDouble("collection_item_ot") ?: -1.0
        replyType = arguments?.getString("show_reply_type") ?: DEFAULT_REPLY_TYPE
        fromSelectedComment = arguments?.getBoolean("from_selected_comment") ?: false
        ruleId = arguments?.getString("rule_id") ?: ""
        actionSource = arguments?.getString("action_source") ?: ""
        historyFromComment = arguments?.getBoolean("history_from_comment") ?: false
        recommendType = arguments?.getString("recommend_type") ?: ""
        // Stay time is logged through DetailTrackLogger only if item detail has already loaded;
        // with no detailState value, nothing is logged.
        StayTimeReporter(
            this,
            { _, duration ->
                viewModel?.detailState?.value?.let {
                    DetailTrackLogger.logStayTime(this, duration, it, ruleId, commentId, 0.0f)
                }

            }
        )
        // These fields let the view model build item and comment requests without repeating the
        // arguments.
        viewModel?.let {
            it.itemId = itemId
            it.authorId = authorId
            it.type = itemType
            it.collectionId = collectionId
            it.collectionItemCtime = collectionItemCtime
            it.collectionItemOffset = collectionItemOt
            it.replyType = replyType
        }

        // Both guide flags default to true, so a fresh install shows the double-click guide until
        // it is dismissed or a double-click like happens.
        showDoubleClickGuide = SPHelper.getBoolean(activity, "is_double_click_guide", true)
        showEmojiGuide = SPHelper.getBoolean(activity, "bcy_emojis", "emoji_comment_guide_needed", true)
        // Reversal 1 disables the feed outright. Otherwise the experiment style is used, a
        // negative style becomes 5 when the source page is home, and switching off personalized
        // recommendation forces -1 again. Example: reversal 0, style -1, source home,
        // personalization on gives 5; the same with personalization off gives -1.
        val reverse = ExperimentFlags.getItemDetailRecommendReversal(true)
        if (reverse == 1) {
            recommendStyle = -1
        } else {
            recommendStyle = ExperimentFlags.getDetailRecommendStyle(true)
            val sourcePageInfo = sourcePageInfo
            val home = TextUtils2.isNonEmptyEqual(sourcePageInfo?.pageName, "home")
            if (home && recommendStyle < 0) {
                recommendStyle = 5
            }
            if (CMC.getService(IUserService::class.java).isPersonalizedRecommendOff()) {
                recommendStyle = -1
            }
        }
        // Announces the current item id on the EventBus.
        EventBus.getDefault().post(ItemId(itemId))
    }


    override fun initUi(rootview: View) {
        super.initUi(rootview)
        // Top padding equal to the status bar height keeps content below the status bar.
        rootview.setPadding(
            rootview.paddingLeft,
            UIUtils.getStatusBarHeight(context),
            rootview.paddingRight,
            rootview.paddingBottom
        )

        loadMoreView = rootview.findViewById(R.id.note_rv)
        noteRecyclerView = loadMoreView.refreshableView
        // Change animations are disabled, then the animator is removed entirely, so item updates
        // from diffAndUpdateItems appear without animation.
        if (noteRecyclerView.itemAnimator is SimpleItemAnimator) {
            (noteRecyclerView.itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
        }
        noteRecyclerView.itemAnimator = null
        loginNeededView = rootview.findViewById(R.id.article_detail_need_login)
        needFansView = rootview.findViewById(R.id.article_detail_need_fans)

        loginTv = rootview.findViewById(R.id.tv_login)
        setFansTv = rootview.findViewById(R.id.tv_setfans)

        topBar = rootview.findViewById<View>(R.id.item_action_title)
        topBarWrapper = TopBarWrapper(topBar, activity as BaseActivity, this)
        commentBar = rootview.findViewById(R.id.new_note_comment_bar)
        // Once the bar has shown, the list's bottom margin is set to the bar's measured height so
        // the last rows are not covered; this applies only when detail status is 1.
        commentBar.onShowEnd = {
            if (viewModel?.detailState?.value?.status == 1) {
                val layoutParams = loadMoreView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = commentBar.measuredHeight
                loadMoreView.layoutParams = layoutParams
            }
        }
        commentBar.actionListener = {
            dispatchBottomAction(it)
        }

        // The detail list and the feed each get their own ListContext but share one impression
        // manager, so impressions are paused together in onPause.
        val listContext = ListContext(activity, this, impressionManager)
        val delegates = buildDelegates()
        listAdapter = ListAdapter(listContext, delegates)
        listController = listAdapter.controller
        layoutManager = SafeLinearLayoutManager(activity)
        layoutManager?.orientation = RecyclerView.VERTICAL
        noteRecyclerView.layoutManager = layoutManager
        noteRecyclerView.adapter = listAdapter

        // For the feed styles, the feed adapter is attached after the detail adapter through
        // ConcatAdapter, replacing the plain adapter set above.
        if (recommendStyle >= 0) {
            noteItemAdapter = NoteFeedLoader()
            feedAdapter = FeedCoreAdapter(
                noteItemAdapter as FeedFetcher, ListContext(context, this, impressionManager),
                mutableListOf<Delegate<*, *>>().apply {
                    addAll(FeedDelegateFactory.delegates(true, true))
                }
            )
            feedAdapter?.onCreate()
            concatAdapter = ConcatAdapter(listAdapter, feedAdapter)
            noteRecyclerView.adapter = concatAdapter
        }
    }

    override fun initProgressbar(rootview: View) {
        progress = rootview.findViewById(R.id.new_note_detail_progress)
        //progress 重试 
        super.initProgressbar(rootview)
        // Retrying clears the failure state and requests the item again, which puts the progress
        // back into loading.
        progress.setRetryListener({
            showProgressDone()
            initData()
        })
    }

    override fun initData() {
        super.initData()

        showProgressLoading()
        // Starts the item request; the outcome arrives through the flows collected in
        // observeViewModel.
        viewModel?.getItemDetailData(itemId, authorId, itemType, collectionId, collectionItemCtime, collectionItemOt)
    }

    override fun initAction() {
        super.initAction()

        loadMoreView.c(false)
        // Comment styles page comments on load-more, while feed styles page the recommendation
        // feed.
        if (recommendStyle < 0) {
            loadMoreView.i(false)
            loadMoreView.setOnLoadMoreListener { onCommentLoadMore(it) }
        } else {
            loadMoreView.setOnLoadMoreListener { onFeedRefresh(it) }
        }
        loginTv.setOnClickListener { onLoginClick(it) }
        setFansTv.setOnClickListener { onSetFansClick(it) }
        // On every scroll, the comment bar is toggled for feed styles and the screenshot flag is
        // recomputed.
        noteRecyclerView.addOnScrollListener(object :
            OnResultScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePos =
                    layoutManager.findFirstVisibleItemPosition()

                // When the first visible row is a feed row (position at or past the detail
                // adapter's count) the comment bar hides and the list margin drops to 0. Example:
                // 6 detail rows, first visible position 6 hides the bar; position 5 shows it.
                if (recommendStyle >= 0 && viewModel?.detailState?.value?.status == 1) {
                    if (firstVisiblePos >= listAdapter.itemCount) {
                        commentBar.hideBar()
                        val layoutParams = loadMoreView.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.bottomMargin = 0
                        loadMoreView.layoutParams = layoutParams
                    } else {
                        commentBar.showBar()
                    }
                }
                // Scrolling can bring the note body on or off screen, which decides FLAG_SECURE.
                updateSecureFlagFromVisibility()
            }
        })
        noteRecyclerView.addOnScrollListener(FpsPageScrollListener(this))
    }

    /**
     * Requests the next comment page only when detail status is 1, comments are not disabled and
     * no request is pending.
     */
    private fun onCommentLoadMore(refreshLayout: RefreshLayout) {

        // Absent extra properties count as comments enabled.
        val commentEnabled = viewModel?.detailState?.value?.extraProperties == null ||
            !viewModel?.detailState?.value?.extraProperties?.itemCommentDisabled!!
        val commentLoaded = (viewModel?.detailState?.value?.status == 1)
        if (!commentLoaded || !commentEnabled) {
            return
        }

        if (loadingComments) {
            return
        }
        loadingComments = true
        // The page number is advanced before the request; after the first page (1), the first
        // load-more asks for page 2.
        pageIndex++
        viewModel?.getCommentData(recommendStyle, pageIndex, replyType)
    }

    /**
     * Load-more handler for feed styles; ignored while a feed page is still loading.
     */
    private fun onFeedRefresh(refreshLayout: RefreshLayout) {
        if (loadingMore) {
            return
        }
        loadNoteFeed()
    }

    /**
     * Sets FLAG_SECURE exactly while the NoteContent row lies between the first and last visible
     * positions. It exits early only when properties exist and do not forbid right click; null
     * properties go on to the check.
     */
    private fun updateSecureFlagFromVisibility() {
        if (viewModel?.detailState?.value?.properties != null &&
            !viewModel?.detailState?.value?.properties?.isForbidden_right_click()!!) { // 不包含右击功能"防止录屏"
            return
        }

        layoutManager?.run {
            val lastVisibleItemPosition = findLastVisibleItemPosition()
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            listController?.run {
                val noteItem =
                    items.firstOrNull { it is NoteContent }
                // Example: visible positions 0..3 with the note body at index 0 give visible =
                // true; after scrolling to 5..9, it is false and the flag is cleared.
                val visible =
                    lastVisibleItemPosition >= getItemIndex(noteItem) && firstVisibleItemPosition <= getItemIndex(
                        noteItem
                    )
                // Window flags are touched only when visibility changes, so ordinary scrolling
                // within the same state adds or clears nothing.
                if (secureFlagActive != visible) {
                    if (visible) {
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    } else {
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                }
                secureFlagActive = visible // Update state to match the actual window flag status.
            }
        }
    }

    /**
     * Appends one page of recommended feed for this item, marking the feed as requested and
     * loading until the callback runs.
     */
    private fun loadNoteFeed() {
        feedRequested = true
        loadingMore = true
        // The loader needs the item id before appendMore, since it fetches the feed for that item.
        noteItemAdapter?.itemId = itemId
        // The callback chooses the refresh view's finishing call from whether the page was newest
        // and non-empty, then releases the loading guard so the next load-more can run.
        feedAdapterBinder?.appendMore { isNewest, count ->
            if (isNewest && count > 0) {
                loadMoreView.l()
            } else {
                loadMoreView.d()
            }
            loadingMore = false
        }
    }

    /**
     * Follows the author from the fans-only notice, passing an extras flag that marks this follow
     * as coming from that notice.
     */
    private fun followAuthor() {
        // The follower guide handler is chained to this fragment, so its tracking events also pick
        // up this page's parameters from handleTrackEvent.
        val followHandler = FollowerOnlyGuideTrackHandler()
        followHandler.setNextHandler(this)
        val extras = Bundle()
        extras.putBoolean("key_follow_user_for_only_fans_can_browse_in_note", true)
        // Uses the author id from the arguments when present, else the profile uid of the loaded
        // item, else "".
        CMC.getService(IUserService::class.java).followUser(if (!TextUtils.isEmpty(authorId)) {
            authorId
        } else {
            viewModel?.detailState?.value?.profile?.uid.orEmpty()
        }, this, extras)
    }

    /**
     * Delegates for the detail list: note body, middle items, related works, comment container and
     * comment footer; the feed has its own delegates from FeedDelegateFactory.
     */
    private fun buildDelegates(): List<Delegate<*, *>> {
        val delegates = mutableListOf<Delegate<*, *>>()
        delegates.add(NoteDelegate())
        delegates.add(MiddleItemDelegate())
        delegates.add(DetailWorkDelegate())
        delegates.add(CommentContainerDelegate())
        delegates.add(CommentBottomDelegate())
        return delegates
    }

    /**
     * Dismissing the guide both hides it and stores the preference, so it is not shown again in
     * later sessions.
     */
    private fun onGuideDismiss(view: View?) {
        guideDialog?.cancel()
        showDoubleClickGuide = false
        SPHelper.putBoolean(activity, "is_double_click_guide", false)
    }

    private fun onLoginClick(view: View) {
        CMC.getService(IAccountService::class.java).goLoginPage(activity, null)
    }

    private fun onSetFansClick(view: View) {
        followAuthor()
    }

    /**
     * Each flow is collected in its own coroutine on the fragment's lifecycle scope. collectLatest
     * cancels a handler still running when a newer value arrives, so only the latest state is
     * fully applied.
     */
    private fun observeViewModel() {
        // The coroutines are tied to the fragment lifecycle rather than the view lifecycle.
        lifecycleScope.launch { viewModel?.statusFlow?.collectLatest { handleErrorState(it) } }
        lifecycleScope.launch { viewModel?.complexFlow?.collectLatest { runComplexLoaded(it) } }
        lifecycleScope.launch { viewModel?.recommendFlow?.collectLatest { runComplexProfile(it) } }
        lifecycleScope.launch { viewModel?.complexState?.collectLatest { onComplexChanged(it) } }
        lifecycleScope.launch { viewModel?.followFlow?.collectLatest { runNoteFocusData(it) } }
        lifecycleScope.launch { viewModel?.itemsFlow?.collectLatest { runCommentList(it) } }
        lifecycleScope.launch { viewModel?.collectionFlow?.collectLatest { runCollectionState(it) } }
        lifecycleScope.launch { viewModel?.statsFlow?.collectLatest { onCommentBarChanged(it) } }
        lifecycleScope.launch { viewModel?.likeFlow?.collectLatest { onLikeStateChanged(it) } }
        lifecycleScope.launch { viewModel?.favorFlow?.collectLatest { onFavorStateChanged(it) } }
        lifecycleScope.launch { viewModel?.commentsFlow?.collectLatest { onCommentListChanged(it) } }
        lifecycleScope.launch { viewModel?.replyCountFlow?.collectLatest { refreshWorkData() } }
    }

    /**
     * Logs how long the comment section has been on screen since the last report, then starts a
     * new interval.
     */
    private fun reportCommentImpression() {
        // Example: last report at 10 000 ms and now 25 000 ms gives a stay_time of 15 000 ms.
        val duration = System.currentTimeMillis() - lastImpressionTime
        val event = Event.create("comment_section_impression_staytime")
            .addParams("stay_time", duration)
            .addParams("author_id", viewModel?.detailState?.value?.uid)
            .apply {
                viewModel?.detailState?.value?.run {
                    if (null != group) {
                        addParams("group_ask_id", group.gid)
                        addParams("gask_author_id", group.gid)
                    }
                }
            }
        EventLogger.log(this, event)
        lastImpressionTime = System.currentTimeMillis()
    }

    /**
     * Shows or hides the comment bar and keeps the list's bottom margin in step with it.
     */
    internal fun applyCommentBarVisibility(visibility: Int) {
        commentBar.visibility = visibility
        if (visibility == View.VISIBLE) {
            // Posting waits for the bar's next layout pass, since its height is not final right
            // after it becomes visible.
            commentBar.post { adjustLoadMoreMargin() }
        } else {
            val layoutParams = loadMoreView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = 0
            loadMoreView.layoutParams = layoutParams
        }
    }

    /**
     * Reserves space under the list equal to the bar's laid-out height.
     */
    private fun adjustLoadMoreMargin() {
        val layoutParams = loadMoreView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = commentBar.height
        loadMoreView.layoutParams = layoutParams
    }

    /**
     * Handles a loaded comment page: releases the request guard, updates the load-more view for
     * comment styles, then handles scroll-on-open and impression reporting.
     */
    internal fun onCommentsLoaded(list: List<DetailComment>) {
        loadingComments = false
        // Feed styles use load-more for the feed, so only comment styles react to comment paging
        // here.
        if (recommendStyle < 0) {
            if (list.isNotEmpty() && !list[list.size - 1].isIs_end) {
                loadMoreView.l()
            } else {
                loadMoreView.d()
            }

            // On page one, emptiness decides alone and overrides the end flag: a non-empty first
            // page whose last comment is marked as the end still takes the same call as a page
            // with more to come.
            if (pageIndex == 1) {
                if (CollectionUtils.nullOrEmpty(list)) {
                    loadMoreView.d()
                } else {
                    loadMoreView.l()
                }
            }
        }
        // Page-one arrival is the point at which scrolling to comments can happen when the screen
        // was opened from a comment.
        scrollToCommentOnShow(pageIndex)
        reportCommentImpression()
    }

    /**
     * Runs only for page 1. Opening from a selected comment scrolls at once. Opening from a
     * comment card logs go_comment, then opens the editor when there are no replies or scrolls to
     * the first comment after a delay.
     */
    private fun scrollToCommentOnShow(page: Int?) {
        if (page == null || page != 1) {
            return
        }
        if (fromSelectedComment) {
            scrollToFirstComment()
            return
        }
        if (fromComment) {
            val event = Event.create("go_comment")
            event.addParams("position", "card_action")
            EventLogger.log(this, event)
            // With zero replies there is nothing to scroll to, so the comment editor is opened
            // instead.
            val needCreateComment = viewModel?.detailState?.value?.reply_count == 0
            if (needCreateComment) {
                goCommentEdit(viewModel?.detailState?.value)
            } else if (shouldAutoScroll) {
                // The 500 ms delay gives the comment rows time to be laid out. The flag is cleared
                // only when the delayed task runs, so the auto-scroll happens once.
                BcyHandlers.main().postDelayed({
                    shouldAutoScroll = false
                    scrollToFirstComment()
                }, 500)
            }
        }
    }

    /**
     * Routes comment bar actions and ItemTypePair events: go to comments, go to comments and edit,
     * or favorite. Nothing happens before item detail has loaded.
     */
    private fun dispatchBottomAction(action: String) {
        val complex = viewModel?.detailState?.value ?: return
        if ("bottom_action_go_comment" == action) {
            if (viewModel?.detailState?.value?.reply_count == 0) {
                goCommentEdit(viewModel?.detailState?.value)
            } else if (recommendStyle != 0) {
                val goCommentObject = GoCommentObject()
                goCommentObject.author_id = viewModel?.detailState?.value?.uid
                goCommentObject.item_id = viewModel?.detailState?.value?.item_id
                goCommentObject.item_type = viewModel?.detailState?.value?.type
                val event = Event.create("go_comment")
                    .addParams(AppLogger.convertToJson(goCommentObject))
                event.addParams("position", "detail_action")
                EventLogger.log(this, event)
                scrollToFirstComment()
            }
        } else if ("bottom_action_go_comment_and_edit" == action) {
            goCommentEdit(viewModel?.detailState?.value)
        } else if ("bottom_action_collect" == action) {
            viewModel?.handleFavor(activity as BaseActivity)
        }
    }

    /**
     * Scrolls so the first comment row sits 30 dp below the top of the list; this does nothing
     * until the list controller exists.
     */
    private fun scrollToFirstComment() {
        val commentOffset = UIUtils.dip2px(30, context)
        val controller = listController ?: return
        val firstComment =
            controller.items.firstOrNull { it is BaseViewComment.CommentItem }

        val manager = noteRecyclerView.layoutManager as LinearLayoutManager
        // scrollToPositionWithOffset places the item at that pixel offset from the top instead of
        // scrolling it only just into view.
        manager.scrollToPositionWithOffset(controller.getItemIndex(firstComment), commentOffset)
    }

    /**
     * Runs after the item detail loads. It sets up the load-more state and share menu, logs
     * go-detail once, requests recommendations or comments depending on status and style, starts
     * the feed once, and applies the screenshot flag, guide, history and collection-read records.
     */
    internal fun onItemLoadSuccess(complex: Complex) {
        if (complex.reply_count > 0 || recommendStyle >= 0) {
            loadMoreView.l()
        } else {
            loadMoreView.d()
        }
        // The share listener is rebuilt for every loaded item so shares use the current detail.
        menuListener = activity?.let { DetailMenuListener(complex, this, it) }

        // Position for the go-detail event: an explicit action source wins, then a history entry
        // opened from a comment, else click_item.
        val pos = if (!TextUtils.isEmpty(actionSource)) {
            actionSource
        } else if (historyFromComment) {
            "click_comment"
        } else {
            "click_item"
        }

        if (!detailTrackSent) {
            DetailTrackLogger.logGoDetail(MultiEditTrackHandler(this, complex), complex, ruleId, recommendType, pos)
            detailTrackSent = true
        }

        // Separate recommendations are requested only for comment styles while the reversal flag
        // is 0, for example when personalization being off forced -1.
        if (recommendStyle < 0) {
            if (ExperimentFlags.getItemDetailRecommendReversal(true) == 0) {
                viewModel?.getRecommendData()
            }
        }

        // For statuses 4000, 4010 and 4050 no comment bar or comments are loaded. 4050 shows the
        // lock string as a failure message, and the other two only end the progress.
        if (complex.status == 4010 || complex.status == 4000 || complex.status == 4050) {
            if (complex.status == 4050) {
                showLoadError(getString(R.string.lock))
            } else {
                showProgressDone()
            }
        } else {
            applyCommentBarVisibility(View.VISIBLE)
            // The first comment page is requested unless comments are disabled; pageIndex is reset
            // so later load-mores continue from 2.
            if (complex.extraProperties == null || !complex.extraProperties.itemCommentDisabled) { //评论是否不可见

                pageIndex = 1
                viewModel?.getCommentData(recommendStyle, 1, replyType)
                loadingComments = true
            }
        }
        // The feed is loaded here only if no feed page has been requested yet.
        if (recommendStyle >= 0 && !feedRequested) {
            loadNoteFeed()
        }
        // Called again here because properties are known only after the load; before that the
        // null-properties case applied.
        applySecureFlag()
        showGuideDialog()
        recordHistory(complex)
        recordCollectionRead(complex)
    }

    /**
     * Marks this item as read in its collection when it belongs to one.
     */
    private fun recordCollectionRead(complex: Complex?) {
        if (complex != null && complex.collection_data != null) {
            CMC.getService(ICollectionService::class.java)
                .recordReadCollectionItem(complex.collection_data.collection_id, complex.item_id)
        }
    }

    /**
     * Adds the item to browsing history and saves tags parsed from it; each call creates a new
     * repository that replaces the one kept for onDestroy.
     */
    private fun recordHistory(complex: Complex?) {
        historyRecorder = HistoryRepository()
        historyRecorder?.addHistory(context, Feed.fromComplex(complex))
        HistoryTagRepository().saveTags(context, HistoryTagsContainer().parseComplexToHistoryTags(complex))
    }

    /**
     * Shows the double-click guide while its preference is still true. The dialog is created once
     * over the root view, and its click listener is set again on each call.
     */
    private fun showGuideDialog() {
        if (showDoubleClickGuide) {
            if (guideDialog == null) {
                guideDialog = context?.let {
                    ViewDialog(
                            rootView as ViewGroup, it, R.layout.dialog_guide_double_click, Gravity.CENTER
                    )
                }
            }
            guideDialog?.setOnClickListener { onGuideDismiss(it) }
            guideDialog?.show()
        }
    }


    /**
     * Shows the comment bar and fills it from the comment bar model; comments count as forbidden
     * only when the disabled flag is explicitly true, so a missing flag allows comments.
     */
    internal fun bindCommentBarData(commentBarData: NoteCommentBar) {
        commentBar.visibility = View.VISIBLE
        val forbid = commentBarData.extraProperties?.itemCommentDisabled == true
        commentBar.bindData(
            itemId,
            forbid,
            commentBarData.replyCount,
            commentBarData.isLiked,
            commentBarData.likeCount,
            commentBarData.isUserFavored,
            commentBarData.favorNum,
            CommentHintType.COMMENT
        )
    }

    /**
     * Replaces the detail list's items with a diff instead of a full refresh; this does nothing
     * while the controller is null.
     */
    internal fun diffAndUpdateItems(items: List<Any>) {
        val old = listController?.items ?: return
        // The diff is calculated before the list is cleared and refilled, so it compares the old
        // contents with the new ones.
        val diff = DiffUtil.calculateDiff(
            NoteDiffCallback(
                old,
                items
            )
        )
        listController?.items?.clear()
        listController?.items?.addAll(items)
        // Updates are dispatched after the list already holds the new items, which DiffUtil needs
        // for the adapter to read correct data.
        diff.dispatchUpdatesTo(listAdapter)
    }

    private fun hasSameImageEdits(first: NoteContent?, second: NoteContent?): Boolean {
        var same = true
        first?.multiList?.forEachIndexed { i, multi ->
            val updateEdits =
                second?.multiList?.safeGet(i)?.imageEditData
            if (updateEdits != null && multi.imageEditData == null) {
                same = false
            }
        }
        return same
    }

    /**
     * Opens the share menu for the loaded item, recording where it was opened from on the listener
     * used for platform clicks.
     */
    private fun showShareMenu(position: String) {
        // Skipped while the activity is finishing, as a menu shown then would have no live window.
        if (activity?.isFinishing == true) {
            return
        }
        menuListener?.position = position
        activity?.let {
            // This five-argument call resolves to the imported top-level showShareMenu, not back
            // to this one-argument method.
            showShareMenu(viewModel?.detailState?.value, it, this, position, menuListener)
        }
    }

    /**
     * Shows a failure with a specific message, for example the lock text for status 4050.
     */
    internal fun showLoadError(message: String) {
        progress.setFailContent(message)
        progress.state = ProgressState.FAIL
    }

    internal fun showProgressDone() {
        progress.state = ProgressState.DONE
    }

    internal fun showProgressLoading() {
        progress.state = ProgressState.ING
    }

    /**
     * Shows a failure with the progress view's default text instead of a custom message.
     */
    internal fun showProgressRetry() {
        progress.resetFailText()
        progress.state = ProgressState.FAIL
    }

    /**
     * Opens the comment editor for the loaded item, or the login page when there is no session;
     * does nothing with no item.
     */
    private fun goCommentEdit(complex: Complex?) {
        if (complex == null) {
            return
        }
        // The entrance info is recorded first so events from the editor carry this page's
        // entrance.
        if (SessionManager.getInstance().isLogin) {
            val entranceInfo = entranceInfo
            if (entranceInfo != null) {
                EntranceManager.getInstance()
                    .setEntrance(entranceInfo.entranceName, NoteTrackHandler(entranceInfo))
            }

            val param = EditCommentParam()
            param.itemType = itemType
            param.itemUid = complex.uid
            param.itemId = itemId
            param.tags = complex.post_tags
            param.logParams = complex.logParams
            // Request code 201 is the one onActivityResult handles for a newly posted comment.
            CMC.getService(IItemService::class.java).goCommentEditActivity(activity, param, 201)
        } else {
            CMC.getService(IAccountService::class.java).goLoginPage(activity, "comment")
        }
    }

    /**
     * Adds detail-page context to every track event passing through this fragment: source page,
     * current page, comment id when set, collection id, item log and log_pb.
     */
    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)

        val sourcePageInfo = sourcePageInfo
        val pageName = if (sourcePageInfo != null) sourcePageInfo.pageName else ""
        event.addParams("source_page", pageName)
        event.addParams("current_page", "detail")
        if (!TextUtils.isEmpty(commentId)) {
            event.addParams("comment_id", commentId)
        }
        // set_id is "" when the item is not in a collection.
        event.addParams("set_id", viewModel?.detailState?.value?.collection_data?.collection_id ?: "")
        event.addLogObj(buildLogItem())
        event.addLogObj(LogPb.create(viewModel?.detailState?.value?.logParams))
    }

    /**
     * Item id, author and type come from the loaded detail; before loading, the log item is left
     * without them.
     */
    private fun buildLogItem(): LogItem {
        return LogItem.create()
            .apply {
                viewModel?.detailState?.value?.run {
                    setItemID(item_id)
                    setItemAuthorID(uid)
                    setItemType(type)
                }
            }
    }

    /**
     * Releases the feed adapter, cancels a pending history save and removes the EventBus
     * subscription made in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        feedAdapter?.onDestroy()
        historyRecorder?.cancelSave()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles keyed EventCenter events; these arrive only while the fragment is resumed.
     */
    override fun onEvent(event: EventData) {
        when (event.key) {
            "send_quick_comment" -> {
                // Quick comments without a String first argument are ignored.
                val text = event.args[0] as? String ?: return
                viewModel?.sendComment(activity as BaseActivity, text)
            }
            "comment_refresh_event" -> {
                viewModel?.detailState?.value?.run {
                    val commentType = event.args[0] as String
                    val properties = viewModel?.detailState?.value?.extraProperties
                    val commentVisible = properties == null || !properties.itemCommentDisabled!!
                    // A new comment page 1 is requested only when the requested type differs from
                    // the current one and comments are visible. Example: current hot, event new,
                    // so replyType becomes new and page 1 is reloaded.
                    if (!TextUtils2.isNonEmptyEqual(replyType, commentType) && commentVisible) {
                        pageIndex = 1
                        replyType = commentType
                        viewModel?.getCommentData(recommendStyle, 1, commentType)
                        loadingComments = true
                    }
                    // The branch page follows the requested type even when no reload happened: the
                    // default type keeps its name, any other becomes new.
                    currentPageInfo?.setBranchPage(
                        if (TextUtils2.isNonEmptyEqual(
                                commentType, DEFAULT_REPLY_TYPE
                            )
                        ) DEFAULT_REPLY_TYPE else "new"
                    )
                }

            }
            "go_person" -> {
                // Opens the author's profile for a result; the entrance is set first so that
                // page's events record detail_content.
                val service = CMC.getService(IUserService::class.java)
                if (service != null) {
                    EntranceManager.getInstance().setEntrance("detail_content", this)
                    val activity1 = activity ?: return
                    service.goPersonForResult(activity1, viewModel?.detailState?.value?.profile?.uid.orEmpty(), 110)
                }
            }
            "share_event_qq" -> {
                // The tail share buttons share directly to one platform through the listener built
                // in onItemLoadSuccess, after setting its position.
                menuListener?.position = "detail_content_tail"
                menuListener?.onPlatformClick(SharePlatforms.QQ)
            }
            "share_event_qzone" -> {
                menuListener?.position = "detail_content_tail"
                menuListener?.onPlatformClick(SharePlatforms.QZONE)
            }
            "share_event_weibo" -> {
                menuListener?.position = "detail_content_tail"
                menuListener?.onPlatformClick(SharePlatforms.WEIBO)
            }
            "share_event" -> {
                // A non-String first argument shares with an empty position.
                val o = event.args[0]
                val s = if (o is String) o else ""
                showShareMenu(s)
            }
            "new_note_first_image_loaded" -> {
                // Missing or non-Long timestamps fall back to the current time.
                val startLoadImage: Long =
                    event.args[0] as? Long ?: System.currentTimeMillis()
                val loadedImage: Long =
                    event.args[1] as? Long ?: System.currentTimeMillis()
                val timing = viewModel?.timing ?: return
                // Example: start 1 000 and loaded 1 600 give firstScreenImageLoadTime 600.
                if (loadedImage <= 0 || startLoadImage <= 0) {
                    return
                }
                timing.firstScreenImageLoadTime = loadedImage - startLoadImage
                timing.preFirstImageLoadedTime = loadedImage
                // The load report is sent only once the data's first frame time is already
                // positive; that time is then moved to the image load time.
                if (timing.dataFirstFrameLoadedTime > 0) {
                    timing.dataFirstFrameLoadedTime = loadedImage
                    ItemDetailTracker.reportBcyDetailLoad(timing, "note", itemId, true)
                }
            }
            "collection_go_next" -> {
                // Opens the next collection item and closes this screen. Items with visibleStatus
                // 0 go to the forbidden detail page; others open normally with the collection id
                // kept.
                val next = viewModel?.detailState?.value?.collection_data?.next?: return
                EntranceManager.getInstance().setEntrance("next_serial")
                if (next.visibleStatus == 0) {
                    CMC.getService(IItemService::class.java).goForbiddenItemDetail(activity, next.item_id)
                } else {
                    val optionalParam =
                        GoDetailOptionalParam()
                    optionalParam.collectionId = collectionId
                    CMC.getService(IItemService::class.java)?.goDetailForResult(activity, 5432, next.type, next.item_id, "next", optionalParam)
                }
                // The current activity is finished after starting the next one, with a fade
                // instead of the default transition.
                activity?.finish()
                activity?.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
            }
            "collection_go_pre" -> {
                // Same as collection_go_next but for the previous item, with its own entrance and
                // source name.
                val previous = viewModel?.detailState?.value?.collection_data?.prev?: return
                EntranceManager.getInstance().setEntrance("previous_serial")
                if (previous.visibleStatus == 0) {
                    CMC.getService(IItemService::class.java).goForbiddenItemDetail(activity, previous.item_id)
                } else {
                    val optionalParam1 =
                        GoDetailOptionalParam()
                    optionalParam1.collectionId = collectionId
                    CMC.getService(IItemService::class.java)?.goDetailForResult(activity, 5432, previous.type, previous.item_id, "previous", optionalParam1)
                }
                activity?.finish()
                activity?.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
            }
        }
    }

    /**
     * EventBus like from the comment bar or a double click; it acts only for this item and only
     * when the praise animation is not running.
     */
    @Subscribe
    fun onDetailLikeEvent(detailLikeEvent: ActionClickInfo) {
        val complex = viewModel?.detailState?.value ?: return
        if (!commentBar.isPraiseAnimating() && TextUtils2.isNonEmptyEqual(detailLikeEvent.itemId, complex.item_id)) {
            val handler = UtilBarTrackHandler(this, detailLikeEvent, complex)
            // The current liked state is passed, so the service toggles it; the handler adds
            // like-specific tracking.
            CMC.getService(IItemService::class.java).likeItem(activity, complex.isUser_liked, complex.item_id, complex.type, handler)
            // A double-click like stores that the guide has been learned, so it is not shown in
            // later sessions.
            if (detailLikeEvent.isDoubleClick && showDoubleClickGuide) {
                SPHelper.putBoolean(activity, "is_double_click_guide", false)
            }
        }
    }

    /**
     * Applies a bottom action announced for an item, but only when the id matches the loaded item.
     */
    @Subscribe
    fun onItemTypePair(event: ItemTypePair) {
        val needHandle = TextUtils.equals(event.itemId, viewModel?.detailState?.value?.item_id)
        if (needHandle) {
            val type = event.type
            type?.run {
                dispatchBottomAction(type)
            }
        }
    }

    /**
     * Stay time runs from the last onResume to now; the track parameters are frozen from this
     * fragment at that moment.
     */
    override fun getStayItem(): StayItem {
        val item = StayItem()
        item.id = viewModel?.detailState?.value?.item_id
        item.type = viewModel?.detailState?.value?.type
        item.stayTime = System.currentTimeMillis() - resumeTime
        item.params = ITrackHandler.freezeTrackParams(this)
        return item
    }

    /**
     * The page info is created once with the default branch, then item, author and request
     * parameters are added on every call so they reflect the latest loaded detail.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("detail")
            this.currentPageInfo.setBranchPage(DEFAULT_REPLY_TYPE)
        }
        this.currentPageInfo.addParams("item_id", itemId)
        this.currentPageInfo.addParams("item_type", itemType)
        this.currentPageInfo.addParams("author_id", viewModel?.detailState?.value?.uid)
        val entranceInfo = entranceInfo
        // Request id comes from the entrance parameters and is merged into log_pb parameters only
        // when entrance params exist.
        if (entranceInfo != null && entranceInfo.params != null) {
            val logPb = LogPb.create(viewModel?.detailState?.value?.logParams)
                .setRequestId(entranceInfo.params.getString("request_id"))
            this.currentPageInfo.addParams(logPb.params)
        }
        return this.currentPageInfo
    }

    /**
     * The host activity's source page is used when it is an IPage; otherwise the fragment's own.
     */
    override fun getSourcePageInfo(): PageInfo? {
        if (activity is IPage) {
            return (activity as IPage).sourcePageInfo
        }
        return super.getSourcePageInfo()
    }


    /**
     * Result codes: 201 posts a new comment, 200 adds a reply at a position, 202 updates an edited
     * comment, 203 replaces the comment list and reply count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 201 && resultCode == 1999) {
            if (data == null) return
            // The list scrolls to the comments before the new comment is added through the view
            // model.
            scrollToFirstComment()
            val newComment = data.getSerializableExtra("valueone") as DetailComment
            viewModel?.addComment(newComment)
        } else if (requestCode == 200 && resultCode == 1999) {
            if (data == null) return
            val newComment = data.getSerializableExtra("valueone") as DetailComment
            val position = data.getIntExtra("valuetwo", -1)
            viewModel?.addReply(newComment, position)

        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            val newComment = data.getSerializableExtra("valueone") as? DetailComment
            val position = data.getIntExtra("valuetwo", -1)
            // An update is applied only when a comment came back, its position is valid (0 or
            // more) and it is not marked deleted.
            if (newComment != null && position >= 0 && !newComment.isIs_delete) {
                val nums = data.getIntExtra("add_comment_count", 0)
                viewModel?.updateComment(position, nums, newComment)
            }
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            // A missing list or reply count is passed on as null and -1 for the view model to
            // handle.
            val newComment = data.getSerializableExtra("reply_list") as? List<DetailComment>
            val replyCount = data.getIntExtra("reply_count", -1)
            viewModel?.setComments(newComment, replyCount)
        }
    }
}
