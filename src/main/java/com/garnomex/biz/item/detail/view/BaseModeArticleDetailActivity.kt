/*
 * Shows one article item: a local reader page in a web view renders the body, followed by either a
 * sortable comment list or, when opened from the home page, a short comment list plus a
 * recommended feed. Intent extras are read first, then views are bound, then the view model is
 * asked for the item, and its LiveData drive most later UI changes. The first usable item emission
 * registers the JavaScript bridges and loads the reader page. Scrolling of the outer layout drives
 * read-range tracking, load-more requests, the comment bar and the screenshot flag. The web scroll
 * position is saved per item on destroy and restored when the page finishes loading.
 */
package com.garnomex.biz.item.detail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject
import com.calvito.bcywebview.base.view.b.ScrollWebView
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryRepository
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryTagRepository
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.article.datasource.FeedListSource
import com.garnomex.biz.item.detail.article.model.ArticleDetailHeader
import com.garnomex.biz.item.detail.article.model.ArticleMiddleData
import com.garnomex.biz.item.detail.article.viewmodel.ArticleDetailViewModel
import com.garnomex.biz.item.detail.bridge.ContentBridge
import com.garnomex.biz.item.detail.bridge.ImageBridge
import com.garnomex.biz.item.detail.track.DetailTrackLogger
import com.garnomex.biz.item.detail.utils.showShareMenu
import com.garnomex.biz.item.detail.utils.DetailMenuListener
import com.garnomex.biz.item.detail.view.detailscroll.DetailWebView
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.event.EventData
import com.garnomex.biz.item.event.EventObserver
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.session.SessionCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.doublelike.DoubleLikePopup
import com.garnomex.commonbiz.feedcore.adapter.FeedPager
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.CommentListCallback
import com.garnomex.commonbiz.service.detail.ICommentService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.video.components.report.StayTimeReporter
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.consecutivescroll.ConsecutiveScrollerLayout
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.commonbiz.widget.utilbar.CommentBar
import com.garnomex.commonbiz.widget.utilbar.CommentHintType
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.kv.LimitCountKV
import com.garnomex.lib.base.listener.click.MultiClickListener
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.track.stay.IStayPage
import com.garnomex.lib.base.track.stay.StayItem
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.SimpleImpressionManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.greenrobot.daoexample.model.HistoryTagsContainer
import kotlin.jvm.functions.Function0
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Acts as its own track handler and stay page, so events it logs pick up page, source, comment and
 * set ids. Stay time runs from the last onResume. EventCenter events arrive only while resumed;
 * EventBus events arrive between onCreate and onDestroy.
 */
class BaseModeArticleDetailActivity : BaseActivity(), EventObserver, IStayPage {

    /**
     * Both launchers write the same extras that initArgs reads back. startFromActivity expects a
     * result for requestCode; start does not.
     */
    companion object ArticleLauncher {

        /**
         * Request codes matched in onActivityResult; REQUEST_CODE_PERSON is passed when opening
         * the author profile. The comment editor uses a literal 201, and results for 202 and 203
         * are also handled there.
         */
        const val REQUEST_CODE_COMMENT_LIST = 200
        const val REQUEST_CODE_LOGIN = 2135
        const val REQUEST_CODE_PERSON = 110
        const val EXTRA_TYPE = "type"
        const val EXTRA_ITEM_ID = "item_id"
        const val EXTRA_ACTION_SOURCE = "action_source"
        /**
         * Bundle flag passed to followUser from the fans-only cover's follow button.
         */
        const val KEY_FOLLOW_ONLY_FANS = "key_follow_user_for_only_fans_can_browse_in_article"
        /**
         * Loaded by setupWebViewClient only after both JavaScript interfaces are added, because
         * WebView exposes added interfaces to pages loaded after the call.
         */
        const val READER_URL = "file:///android_asset/webview/html/reader.html"
        /**
         * Sort keys handed to viewModel.loadComments; hot is the starting sort.
         */
        const val SORT_HOT = "hot"

        const val SORT_TIME = "time"
        const val FONT_SIZE_NORMAL = 16
        /**
         * FONT_SIZE_LARGE is the stored article_font_size value that selects FONT_SIZE_PREF_LARGE,
         * not a size; any other stored value gives FONT_SIZE_NORMAL.
         */
        const val FONT_SIZE_LARGE = 1
        const val FONT_SIZE_PREF_LARGE = 19
        /**
         * sourcePosition is either NO_VALUE or SOURCE_HOME, and SOURCE_HOME only when the source
         * page is home. A positive value turns on the recommended feed, and the same number is the
         * reply count that must be exceeded before the show-all link appears.
         */
        const val SOURCE_HOME = 5
        const val NO_VALUE = -1

        /**
         * A null param writes no optional extras, so initArgs falls back to false and empty
         * strings for them.
         */
        fun startFromActivity(activity: Activity, requestCode: Int, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?) {
            val intent = Intent(activity, BaseModeArticleDetailActivity::class.java)
            intent.putExtra(EXTRA_ITEM_ID, itemId)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_ACTION_SOURCE, actionSource)
            //设置参数
            if (param != null) {
                intent.putExtra("from_comment", param.isFromComment)
                intent.putExtra("comment_id", param.commentId)
                intent.putExtra("rule_id", param.ruleId)
                intent.putExtra("from_selected_comment", param.isFromSelectedComment)
                intent.putExtra("history_from_comment", param.isHistoryFromComment)
                intent.putExtra("is_from_push", param.isFromPush)
            }

            activity.startActivityForResult(intent, requestCode)
        }

        fun start(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?, newTask: Boolean = false) {
            val intent = Intent(context, BaseModeArticleDetailActivity::class.java)
            intent.putExtra(EXTRA_ITEM_ID, itemId)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_ACTION_SOURCE, actionSource)
            if (param != null) {
                intent.putExtra("from_comment", param.isFromComment)
                intent.putExtra("comment_id", param.commentId)
                intent.putExtra("rule_id", param.ruleId)
                intent.putExtra("from_selected_comment", param.isFromSelectedComment)
                intent.putExtra("history_from_comment", param.isHistoryFromComment)
                intent.putExtra("is_from_push", param.isFromPush)
            }
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance in the task come forward with the
            // activities above it cleared.
            if (newTask) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        }

        /**
         * Lets nested listeners, which hold only an activity reference, run the private double-tap
         * animation.
         */
        fun postDoubleClickGuide(activity: BaseModeArticleDetailActivity) {
            activity.postDoubleClickGuide()
        }
    }

    private lateinit var webView: DetailWebView

    private lateinit var backButton: View
    private lateinit var signText: TextView
    private lateinit var avatarView: AvatarView
    private lateinit var avatarNameView: TextView
    private lateinit var viewModel: ArticleDetailViewModel
    private lateinit var progressView: BcyProgress
    private lateinit var commentRecyclerView: RecyclerView
    private lateinit var commentBar: CommentBar

    /**
     * Created only in setupComplexUi, so it stays null until the item first loads and
     * updateFontSizeIfNeeded does nothing before then.
     */
    private var readerBridge: ContentBridge? = null
    /**
     * Returned by the comment service when it sets up the comment list; receives every comment
     * batch in showComments.
     */
    private var commentListService: CommentListCallback? = null

    private lateinit var consecutiveLayout: ConsecutiveScrollerLayout
    private lateinit var sofaRecommendView: View
    private lateinit var sofaIconView: View
    private lateinit var needLoginCoverView: View
    private lateinit var needFansCoverView: View
    private lateinit var feedRecyclerView: RecyclerView
    /**
     * feedAdapter, feedListController and recommendFeedLoader stay null unless setupFeedList ran
     * for the home source, so feed calls through them are then no-ops.
     */
    private var feedAdapter: FeedCoreAdapter? = null
    private val impressionManager: ImpressionManager<*> = SimpleImpressionManager()
    private var feedListController: FeedPager? = null
    private var recommendFeedLoader: FeedListSource? = null

    private lateinit var commentCloseView: View
    private lateinit var commentHotButton: View
    private lateinit var commentNewButton: View
    private lateinit var timeView: TextView
    private lateinit var timeIconView: ImageView
    private lateinit var commentBottomShowAllView: View
    private lateinit var showAllCommentView: TextView
    private lateinit var titleView: TextView
    private lateinit var footerView: View
    private lateinit var articleEndView: View
    private lateinit var footerLoadingIcon: ImageView

    private var menuListener: DetailMenuListener? = null
    private var historyRecorder: HistoryRepository? = null
    /**
     * Per-item saved web scroll position, written in onDestroy and read in onPageFinished.
     */
    private var readProgressKv: LimitCountKV? = null
    /**
     * Read-range tracking in outer-layout scroll pixels: scrollOffset is the running position,
     * topThreshold and bottomThreshold bound the range already seen, and scrollDelta is the total
     * seen. scrollDelta divided by webContentHeight is reported as the read ratio.
     */
    private var scrollOffset = 0
    private var scrollDelta = 0
    private var webContentHeight = 0
    private var topThreshold = 0
    private var bottomThreshold = 0
    /**
     * Cleared after the first delayed jump to the comments, so later comment batches do not scroll
     * the page again.
     */
    private var shouldScrollToComments = true
    private var isPendingRefresh = false
    private var fromComment = false
    private var fromSelectedComment = false
    /**
     * Taken from the is_double_click_guide preference; it stays true until the guide is dismissed,
     * a double tap occurs or a double-tap like arrives.
     */
    private var showDoubleClickGuide = false
    private lateinit var guideDialog: ViewDialog
    /**
     * Guards setupArticleContent, so later complex emissions do not add the bridges again or
     * reload the page.
     */
    private var isWebSetup = false
    /**
     * Set by showFooterLoading and cleared by hideFooterLoading and showEndView; it keeps scroll
     * events from starting a second load while one is showing.
     */
    private var isLoadingMore = false
    private var historyFromComment = false
    private var isEndReached = false
    /**
     * Reused by updateScrollOffset and onPageFinished so scrolling does not allocate a Rect on
     * each event.
     */
    private val visibleRect = Rect()

    private var sourcePosition = NO_VALUE
    private var sortType = SORT_HOT
    /**
     * The web view's own scroll y from its scroll callback; this, not the outer-layout offset, is
     * what onDestroy saves.
     */
    private var webScrollY = 0
    /**
     * Reset in each onResume, so getStayItem measures only the current foreground stretch.
     */
    private var pageStartTime = 0L
    /**
     * Last known on-screen state of the web view; updateRightClickState uses it to set or clear
     * FLAG_SECURE.
     */
    private var isScreenVisible = true

    /**
     * Keeps go_detail logging to one event per activity.
     */
    private var isTracked = false
    /**
     * Keeps the forbidden redirect to a single run even if the item is emitted again before finish
     * takes effect.
     */
    private var isForbiddenShown = false
    private var fontSize = FONT_SIZE_NORMAL
    /**
     * Set by the first loadMoreFeed call; only the calls after it show the footer spinner.
     */
    private var isMoreFeedLoaded = false
    /**
     * Chooses how the next comment batch reaches the comment service: true replaces the list,
     * false appends. showComments resets it after each batch.
     */
    private var needRefreshComments = false

    /**
     * The popup is created on the first double tap, not with the activity.
     */
    private val doubleClickAnimLazy = lazy { DoubleLikePopup() }

    private val doubleClickAnimView: DoubleLikePopup
        get() = doubleClickAnimLazy.value


    private var itemId = ""
    private var itemType = ""
    private var commentId = ""
    private var ruleId = ""
    private var actionSource = ""
    private var recommendType = ""

    /**
     * The init calls depend on this order: initArgs sets sourcePosition, which initUi needs to
     * decide whether to build the feed list; initData and initAction use views bound in initUi;
     * observers attach last, once every view they touch exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(ArticleDetailViewModel::class.java)
        setEnableMonitorFPS(true)
        super.onCreate(savedInstanceState)
        val content = layoutInflater.inflate(R.layout.activity_article_detail_base_mode, null)
        setContentView(content)
        immersive()
        changeStatusBarColorDark()
        readProgressKv = LimitCountKV("item_detail_read_progress", 200)
        // The guide overlay is attached to the inflated root view and centered in it.
        guideDialog = ViewDialog(content as ViewGroup, this, R.layout.dialog_guide_double_click, Gravity.CENTER)
        initArgs()
        initUi()
        initData()
        initAction()
        observeViewModel()
        // Paired with unregister in onDestroy; onDetailLikeEvent and onUserFollowEvent receive
        // events only while registered.
        EventBus.getDefault().register(this)
    }

    /**
     * Restarts stay timing and EventCenter observation, then re-applies the screenshot flag and
     * the font size, so a font preference changed on another screen takes effect on return.
     */
    override fun onResume() {
        super.onResume()
        progressView.visible = true
        pageStartTime = System.currentTimeMillis()
        EventCenter.addObserver(this)
        updateRightClickState()
        updateFontSizeIfNeeded()
    }

    /**
     * EventCenter observation ends here, so share and profile events posted while paused are not
     * handled by this page.
     */
    override fun onPause() {
        super.onPause()
        progressView.visible = false
        EventCenter.removeObserver(this)
    }

    /**
     * The web view is detached from its parent, its bridges removed and JavaScript turned off
     * before destroy. Throwables from destroy are swallowed so the adapter, progress and history
     * cleanup below still run.
     */
    override fun onDestroy() {
        super.onDestroy()

        val parentView = webView.parent as ViewGroup
        parentView.removeView(webView)
        webView.stopLoading()
        webView.removeJavascriptInterface("ImageBridge")
        webView.removeJavascriptInterface("ReaderBridge")
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        try {
            webView.destroy()
        } catch (ignore: Throwable) {
            // ignore
        }

        feedAdapter?.onDestroy()
        // 存储下阅读进度
        readProgressKv?.put(itemId, webScrollY)
        // Drops any pending history save started by setupReaderAndHistory.
        historyRecorder?.cancelSave()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Missing string extras become empty strings, so later code works with non-null ids and keys.
     */
    override fun initArgs() {
        super.initArgs()
        itemType = intent.getStringExtra(EXTRA_TYPE) ?: ""
        itemId = intent.getStringExtra(EXTRA_ITEM_ID) ?: ""
        viewModel.itemId = itemId
        fromComment = intent.getBooleanExtra("from_comment", false)
        fromSelectedComment = intent.getBooleanExtra("from_selected_comment", false)
        historyFromComment = intent.getBooleanExtra("history_from_comment", false)
        ruleId = intent.getStringExtra("rule_id") ?: ""
        actionSource = intent.getStringExtra(EXTRA_ACTION_SOURCE) ?: ""
        recommendType = intent.getStringExtra("recommend_type") ?: ""
        commentId = intent.getStringExtra("comment_id") ?: ""
        showDoubleClickGuide = SPHelper.getBoolean(this, "is_double_click_guide", true)
        // The reporter's callback logs stay time with the read ratio scrollDelta /
        // webContentHeight, for example 1500 of 3000 pixels gives 0.5. Nothing is logged before
        // the item has loaded or while the measured height is 0, which also avoids a division by
        // zero.
        StayTimeReporter(this, { _, pageStayTime ->
            val complexValue = viewModel.complexData.value
            complexValue?.let {
                if (webContentHeight > 0) {
                    DetailTrackLogger.logStayTime(this, pageStayTime,
                            it, ruleId, commentId, scrollDelta.toFloat() / webContentHeight)
                }
            }
        })
        // loadMoreData mirrors login state here and again after the login screen returns in
        // onActivityResult.
        val isLogin = SessionManager.getInstance().isLogin()
        viewModel.loadMoreData.value = isLogin
        // Only a source page named home makes sourcePosition SOURCE_HOME; any other or missing
        // source leaves NO_VALUE.
        if (TextUtils2.notNullEqual(sourcePageInfo?.pageName, "home")) {
            sourcePosition = SOURCE_HOME
        }
        viewModel.sourcePosition = sourcePosition
        // Same mapping as updateFontSizeIfNeeded, so the first onResume finds no change and does
        // not reload.
        fontSize = if (KV.defaultKV().getInt("article_font_size") == FONT_SIZE_LARGE) FONT_SIZE_PREF_LARGE else FONT_SIZE_NORMAL
    }

    override fun initUi() {
        super.initUi()
        titleView = findViewById(R.id.article_detail_title)
        showAllCommentView = findViewById(R.id.article_show_all_comment)
        commentBottomShowAllView = findViewById(R.id.article_comment_bottom_show_all)
        timeView = findViewById(R.id.detail_time)
        timeIconView = findViewById(R.id.article_detail_timing_icon)
        commentHotButton = findViewById(R.id.article_comment_hot_button)
        commentNewButton = findViewById(R.id.article_comment_new_button)
        commentCloseView = findViewById(R.id.comment_close)
        feedRecyclerView = findViewById(R.id.article_detail_feed_recycler_view)
        needLoginCoverView = findViewById(R.id.article_detail_need_login)
        needFansCoverView = findViewById(R.id.article_detail_need_fans)

        consecutiveLayout = findViewById(R.id.article_detail_nested_scroll)
        progressView = findViewById(R.id.article_detail_progress)
        webView = findViewById(R.id.article_detail_web)
        // The reader page and both bridges need JavaScript; LOAD_NO_CACHE makes the web view skip
        // its cache and load every resource again.
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        commentRecyclerView = findViewById(R.id.article_detail_comment_recycler_view)
        // The comment service sets up the comment list on commentRecyclerView and returns the
        // callback that showComments later feeds.
        commentListService = CMC.getService(ICommentService::class.java)
                .initRecyclerView(this, commentRecyclerView, this, {})
        // Runs after the sort buttons are bound because it hides them for the home source.
        setupFeedList()

        commentBar = findViewById(R.id.article_comment_bar)
        // For non-home sources, once the bar has measured itself the scroller's bottom margin is
        // set to the bar height, so its last content is not covered by the bar.
        commentBar.onInflateFinished = {
            if (sourcePosition < 0) {
                val params = consecutiveLayout.layoutParams as? ViewGroup.MarginLayoutParams
                params?.bottomMargin = commentBar.measuredHeight
                consecutiveLayout.layoutParams = params
            }
        }
        // Retry repeats initData after resetting the progress view.
        progressView.setRetryListener(View.OnClickListener {
            hideProgress()
            initData()
        })
        backButton = findViewById(R.id.base_mode_article_back)
        // Back button and sign text are placed 8 dp below the status bar height because the
        // immersive layout draws under the status bar.
        var params = backButton.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = UIUtils.getStatusBarHeight(this) + UIUtils.dip2px(8, this)
        backButton.layoutParams = params
        signText = findViewById(R.id.article_base_mode_sign)
        params = signText.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = UIUtils.getStatusBarHeight(this) + UIUtils.dip2px(8, this)
        signText.layoutParams = params
        avatarView = findViewById(R.id.article_base_avatar)
        // Author avatar and name do not open a profile here; they only show a toast.
        avatarView.setOnClickListener { MyToast.show(getString(R.string.item_close_base_mode_first)) }
        avatarNameView = findViewById(R.id.article_base_avatar_name)
        avatarNameView.setOnClickListener { MyToast.show(getString(R.string.item_close_base_mode_first)) }
        // The sign label starts from the current login state; logout and AuthCredential events
        // change it later.
        val isLogin = SessionManager.getInstance().isLogin()
        if (isLogin) {
            signText.text = getString(R.string.item_log_out)
        } else {
            signText.text = getString(R.string.item_log_in)
        }
        footerView = findViewById(R.id.footer_loading_view)
        articleEndView = findViewById(R.id.article_detail_end_view)
        footerLoadingIcon = findViewById(R.id.footer_loading_iv)
    }

    /**
     * Home source only: builds the recommended feed adapter over a new FeedListSource, shows the
     * recommendation container and hides the sort buttons, so non-home pages sort comments and the
     * home page shows a feed instead.
     */
    private fun setupFeedList() {
        if (sourcePosition <= 0) {
            return
        }
        recommendFeedLoader = FeedListSource()
        val context = ListContext(this, this, impressionManager)
        val data = arrayListOf<Delegate<*, *>>()
        data.addAll(FeedDelegateFactory.delegates(true, true))
        feedAdapter = FeedCoreAdapter(recommendFeedLoader!!, context, data)
        feedAdapter?.onCreate()
        feedListController = feedAdapter?.getProxyController()
        feedRecyclerView.visibility = View.VISIBLE
        feedRecyclerView.layoutManager = LinearLayoutManager(this)
        feedRecyclerView.adapter = feedAdapter
        findViewById<View>(R.id.article_recommend_container).visibility = View.VISIBLE

        commentHotButton.visibility = View.GONE
        commentNewButton.visibility = View.GONE
    }

    /**
     * Also the retry path: shows the loading state and requests the item; results arrive through
     * the observers set in observeViewModel.
     */
    override fun initData() {
        super.initData()
        showProgressLoading()
        viewModel.loadItemDetail(itemId, null)
    }

    override fun initAction() {
        super.initAction()
        bindScrollListener()
        // Only the vertical position is kept, for saving reading progress; the top and bottom
        // callbacks do nothing.
        webView.setOnScrollChangedCallback(object : ScrollWebView.OnScrollChangedCallback {
            override fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int) {
                webScrollY = t
            }

            override fun onReachBottom() {}
            override fun onReachTop() {}
        })
        // Every comment-bar action goes through handleStaticAction.
        commentBar.actionListener = { action -> handleStaticAction(action) }
        setupCommentButtons()
        findViewById<View>(R.id.tv_login).setOnClickListener {
            CMC.getService(IAccountService::class.java).goLoginPage(this, null)
        }
        findViewById<View>(R.id.tv_setfans).setOnClickListener { followAuthor() }
        sofaRecommendView = findViewById(R.id.sofa_recommend_feed)
        sofaRecommendView.setOnClickListener { openCommentEditor(viewModel.complexData.value) }
        sofaIconView = findViewById(R.id.iv_sofa)
        sofaIconView.setOnClickListener { openCommentEditor(viewModel.complexData.value) }
        backButton.setOnClickListener { finish() }
        // Logged in: asks for confirmation, then logs out. Logged out: opens the login page with a
        // base-mode entrance tag.
        signText.setOnClickListener {
            val isLogin = SessionManager.getInstance().isLogin()
            if (isLogin) {
                ConfirmDialog.Builder(this)
                        .setDescString(getString(R.string.confirm_exit_warn))
                        .setActionClickListener {
                            // The label changes to log in only in onRequest; onFailure shows a
                            // network toast and leaves the label alone.
                            SessionManager.getInstance().logout(object : SessionCallback {
                                override fun onRequest() {
                                    MyToast.show(getString(R.string.item_log_out_success))
                                    signText.text = getString(R.string.item_log_in)
                                }

                                override fun onFailure() {
                                    MyToast.show(getString(R.string.network_something_wrong))
                                }
                            })
                        }
                        .create()
                        .safeShow()
            } else {
                CMC.getService(IAccountService::class.java).goLoginPage(this, "base_mode_detail_login")
            }
        }
    }

    /**
     * Results are told apart by request and result code: 201 brings a new comment to scroll to and
     * prepend, REQUEST_CODE_COMMENT_LIST adds a reply at index valuetwo, 202 replaces an edited
     * comment, 203 replaces replies and forces a full refresh, and REQUEST_CODE_LOGIN re-reads
     * login state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 201 && resultCode == 1999) {
            showAllComments()
            val comment = data?.getSerializableExtra("valueone") as DetailComment
            viewModel.prependComment(comment)
        } else if (requestCode == REQUEST_CODE_COMMENT_LIST && resultCode == 1999) {
            val comment = data?.getSerializableExtra("valueone") as DetailComment
            val itemId = data.getIntExtra("valuetwo", -1)
            viewModel.addReply(comment, itemId)
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val comment = data.getSerializableExtra("valueone") as? DetailComment
            val itemId = data.getIntExtra("valuetwo", -1)
            // A missing index arrives as -1 and a deleted comment is not written back, so the list
            // keeps its old entry in both cases.
            if (comment != null && itemId >= 0 && !comment.isIs_delete) {
                val commentCount = data.getIntExtra("add_comment_count", 0)
                viewModel.replaceComment(itemId, commentCount, comment)
            }
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val list = data.getSerializableExtra("reply_list") as? List<*>
            val originCommentCount = data.getIntExtra("reply_count", -1)
            // Makes the next comment batch replace the list instead of appending.
            needRefreshComments = true
            @Suppress("UNCHECKED_CAST")
            viewModel.updateComments(list as List<DetailComment>?, originCommentCount)
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            val isLogin = SessionManager.getInstance().isLogin()
            viewModel.loadMoreData.value = isLogin
        }
        // The avatar toast listener is bound again after every result, whatever the request code.
        avatarView.setOnClickListener { MyToast.show(getString(R.string.item_close_base_mode_first)) }
    }

    /**
     * Only share_event and go_person are handled; other keys are ignored.
     */
    override fun onEvent(event: EventData) {
        if (event.key == "share_event") {
            shareItem()
        } else if (event.key == "go_person") {
            CMC.getService(IUserService::class.java)?.let { accountService ->
                EntranceManager.getInstance().setEntrance("detail_content", this)
                // With no author uid, the elvis return leaves onEvent without opening the profile.
                accountService.goPersonForResult(this, viewModel.complexData.value?.profile?.uid ?: return, REQUEST_CODE_PERSON)
            }
        }
    }

    /**
     * Uses the loaded item's id and type when present and falls back to the intent values; stay
     * time counts from the last onResume.
     */
    override fun getStayItem(): StayItem {
        val item = StayItem()
        if (viewModel.complexData.value != null) {
            item.id = viewModel.complexData.value!!.item_id
            item.type = viewModel.complexData.value!!.type
        } else {
            item.id = itemId
            item.type = itemType
        }
        item.stayTime = System.currentTimeMillis() - pageStartTime
        item.params = ITrackHandler.freezeTrackParams(this)
        return item
    }

    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)
        // Source page falls back to an empty string; comment_id is added only when one was passed
        // in.
        val sourceParams = sourcePageInfo?.pageName ?: ""
        event.addParams("source_page", sourceParams)
        event.addParams("current_page", "detail")
        if (!TextUtils.isEmpty(commentId)) {
            event.addParams("comment_id", commentId)
        }
        // set_id is empty when the item belongs to no collection.
        val collectionId = viewModel.collectionData.value?.collection?.collection_id ?: ""
        event.addParams("set_id", collectionId)
        event.addLogObj(buildLogItem())
    }

    /**
     * The page info is created once with branch hot, but its item, type and author params are
     * written on each call, so the author id appears once the item has loaded.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("detail")
            currentPageInfo.setBranchPage("hot")
        }
        currentPageInfo.addParams("item_id", itemId)
        currentPageInfo.addParams("item_type", itemType)
        currentPageInfo.addParams("author_id", viewModel.complexData.value?.profile?.uid)
        val info = entranceInfo
        // request_id is copied only when the entrance info carries params.
        if (info != null && info.params != null) {
            val pb = LogPb.create()
                    .setRequestId(info.params.getString("request_id"))
            currentPageInfo.addParams(pb.params)
        }
        return currentPageInfo
    }

    private fun observeViewModel() {
        viewModel.toastData.observe(this, { message -> MyToast.show(this, message) })
        viewModel.complexData.observe(this, { complex -> handleComplexData(complex) })
        viewModel.headerData.observe(this, { headerData -> headerData?.let(this::bindAuthor) })
        viewModel.commentsData.observe(this, { comments -> showComments(comments) })
        // A null bar model hides the comment bar; otherwise the bar shows counts, like and collect
        // states for the item.
        viewModel.commentBarData.observe(this, { barData ->
            if (barData == null) {
                commentBar.visibility = View.GONE
                return@observe
            } else {
                commentBar.bindData(barData.itemId, barData.isBanned, barData.commentCount, barData.isUserLiked, barData.likeCount, barData.isCollected, barData.collectCount, CommentHintType.COMMENT)
            }
        })
        viewModel.likedData.observe(this, { isFollow -> isFollow ?: return@observe
            commentBar.togglePraise(isFollow)
        })
        viewModel.middleData.observe(this, { bindData ->
            bindData ?: return@observe
            bindCommentCount(bindData)
        })
        // 1 hides the progress and both covers, 4000 shows the login cover, 4010 the fans-only
        // cover, 120, 540001 and 140 show the not-exist message and close the page, and any other
        // value shows the retryable failure state.
        viewModel.statusData.observe(this, { stateV ->
            when (stateV) {
                1 -> {
                    this.hideProgress()
                    this.needLoginCoverView.visibility = View.GONE
                    this.needFansCoverView.visibility = View.GONE
                }
                //需要登录
                4000 -> {
                    this.needLoginCoverView.visibility = View.VISIBLE
                }
                //粉丝可见
                4010 -> {
                    this.needFansCoverView.visibility = View.VISIBLE
                }
                120, 540001, 140 -> {
                    this.showBaseModeErrorMessage(this.getString(R.string.content_not_exist))
                    MyToast.show(this, this.getString(R.string.content_not_exist))
                    finish()
                }
                else -> {
                    this.showFailure()
                }
            }
        })
        // 101 hides the footer, 102 shows the spinner, 103 shows the end view; other values change
        // nothing.
        viewModel.loadMoreStateData.observe(this, { stateV ->
            when (stateV) {
                101 -> {
                    hideFooterLoading()
                }
                102 -> showFooterLoading()
                103 -> showEndView()
            }
        })
        // Comment-list states come from showComments and are turned into sofa or footer visibility
        // by updateCommentState.
        viewModel.listStateData.observe(this, { stateV ->
            updateCommentState(stateV)
        })
    }

    /**
     * Null batches are ignored. A batch sets listStateData to 200 when non-empty or 201 when
     * empty, then goes to the comment service as a replacement or an append according to
     * needRefreshComments.
     */
    private fun showComments(comments: List<DetailComment>?) {
        comments?.let { datas ->
            val loadMore = CollectionUtils.notEmpty(comments)
            if (loadMore) {
                viewModel.listStateData.value = 200
            } else {
                viewModel.listStateData.value = 201
            }
            val type = viewModel.complexData.value?.type ?: ""
            val itemId = viewModel.complexData.value?.item_id ?: ""
            val postId = viewModel.complexData.value?.uid ?: ""
            commentListService?.let { service ->
                if (needRefreshComments) {
                    service.onCommentsLoaded(datas, type, itemId, postId, sourcePosition)
                } else {
                    service.onMoreCommentsLoaded(datas, type, itemId, postId, sourcePosition)
                }
            }
            needRefreshComments = false

            hideShowAllVisibility()
            // With hot sort, the first comment of a non-empty batch becomes the comment the share
            // menu offers.
            if (sortType == SORT_HOT && loadMore) {
                menuListener?.comment = datas[0]
            }
            // Entering from a comment jumps once, 500 ms after the first batch so the list can lay
            // out first; with an empty batch onCommentsScrolled opens the editor instead.
            if (shouldScrollToComments && (fromComment || fromSelectedComment)) {
                BcyHandlers.main().postDelayed({
                    shouldScrollToComments = false
                    onCommentsScrolled(comments.size)
                }, 500)
            }
        }
    }

    /**
     * First-view time is recorded on every emission, even a null one. Only complexes with status 1
     * continue; a forbidden item ends the page here.
     */
    private fun handleComplexData(complex: Complex?) {
        recordFirstViewTime()
        if (complex == null || complex.status != 1) {
            return
        }
        if (handleForbidden(complex)) {
            return
        }
        // Priority: an explicit action source from the intent, then click_comment when opened from
        // comment history, else click_item.
        val actionSource = if (!TextUtils.isEmpty(this.actionSource)) this.actionSource else if (historyFromComment) "click_comment" else "click_item"
        if (!isTracked) {
            DetailTrackLogger.logGoDetail(this, complex, ruleId, recommendType, actionSource)
            isTracked = true
        }
        // Any non-zero visibleLevel shows the self-visible toast on each emission.
        if (complex.visibleLevel != 0) {
            MyToast.show(getString(R.string.item_self_visible))
        }
        // Guarded by isWebSetup, so only the first usable emission sets up the page.
        setupArticleContent(complex)
        if (!isMoreFeedLoaded) {
            loadMoreFeed()
        }
        // Rebuilt on every emission so the share menu works with the newest item.
        menuListener = DetailMenuListener(complex, this, this)
        setupReaderAndHistory(complex)
    }

    /**
     * Example: stored value 1 while fontSize is 16 gives 19, which is pushed into the content
     * bridge before the page reloads to render with it. An unchanged size or a missing bridge does
     * nothing.
     */
    private fun updateFontSizeIfNeeded() {
        if (readerBridge == null) {
            return
        }
        val newFontSize = if (KV.defaultKV().getInt("article_font_size") == FONT_SIZE_LARGE)
        {
            FONT_SIZE_PREF_LARGE
        } else {
            FONT_SIZE_NORMAL
        }
        if (fontSize != newFontSize) {
            fontSize = newFontSize
            readerBridge?.setBodyFontSize(newFontSize)
            webView.reload()
        }
    }

    /**
     * Each outer-layout scroll feeds the load-more check and read tracking, then toggles the
     * comment bar and re-checks the screenshot flag.
     */
    private fun bindScrollListener() {
        consecutiveLayout.setOnVerticalScrollChangeListener { _, scrollY, oldScrollY, scrollState ->
            updateScrollRange(scrollState)
            updateScrollOffset(scrollY - oldScrollY)
            val topView = consecutiveLayout.getFirstVisibleView()
            val bottomView = consecutiveLayout.getLastVisibleView()
            // The bar hides only when the feed list fills the screen from top to bottom.
            if (topView == feedRecyclerView && bottomView == feedRecyclerView) {
                commentBar.hideBar()
                updateSecureFlag()
            } else {
                commentBar.showBar()
                updateSecureFlag()
            }
        }
    }

    /**
     * 200 hides the sofa prompts and closed notice, 201 shows the sofa for the current layout
     * (large prompt with the feed, icon without), 202 shows the comments-closed notice.
     */
    private fun updateCommentState(footerState: Int?) {
        if (footerState == 200) {
            hideFooterAndSofa()
        } else if (footerState == 201) {
            if (sourcePosition > 0) {
                sofaRecommendView.visibility = View.VISIBLE
            } else {
                sofaIconView.visibility = View.VISIBLE
            }
        } else if (footerState == 202) {
            commentCloseView.visibility = View.VISIBLE
        }
    }

    private fun hideFooterAndSofa() {
        sofaRecommendView.visibility = View.GONE
        sofaIconView.visibility = View.GONE
        commentCloseView.visibility = View.GONE
    }

    /**
     * Returns an empty log item until the complex has loaded.
     */
    private fun buildLogItem(): LogItem {
        val logItem = LogItem.create()
        val complex = viewModel.complexData.value
        complex?.let {
            logItem.setItemID(it.item_id)
                    .setItemAuthorID(it.uid)
                    .setItemType(it.type)
        }
        return logItem
    }

    /**
     * Runs on every successful emission: adds the item to history and saves the tags parsed from
     * it.
     */
    private fun setupReaderAndHistory(complex: Complex) {
        historyRecorder = HistoryRepository()
        historyRecorder?.addHistory(this, Feed.fromComplex(complex))
        val historyTagRepository = HistoryTagRepository()
        val historyTagsContainer = HistoryTagsContainer()
        val tags = historyTagsContainer.parseComplexToHistoryTags(complex)
        historyTagRepository.saveTags(this, tags)
    }

    /**
     * Returns true when the caller must stop. Any visibleStatus other than 1 closes this page and
     * opens the forbidden-item page, once.
     */
    private fun handleForbidden(complex: Complex): Boolean {
        if (complex.visibleStatus != 1 && !isForbiddenShown) {
            finish()
            val service = CMC.getService(IItemService::class.java)
            service.goForbiddenItemDetail(this, complex.item_id)
            isForbiddenShown = true
            return true
        }
        return false
    }

    /**
     * Follows the author from the fans-only cover; without an author uid the elvis return makes it
     * a no-op.
     */
    private fun followAuthor() {
        val wrapper: TrackHandlerWrapper = object : TrackHandlerWrapper() {
            override fun handleTrackEvent(event: Event) {}
        }
        wrapper.setNextHandler(this)
        val bundle = Bundle()
        bundle.putBoolean(KEY_FOLLOW_ONLY_FANS, true)
        CMC.getService(IUserService::class.java)
                .followUser(viewModel.complexData.value?.profile?.uid ?: return, this, bundle)
    }

    /**
     * With comments, jumps to them and resets read tracking so only ground covered after the jump
     * counts: both thresholds and scrollOffset take the old bottomThreshold and scrollDelta starts
     * at 0. Measuring with UNSPECIFIED specs yields the web view's unconstrained height for the
     * ratio.
     */
    private fun onCommentsScrolled(count: Int) {
        if (count > 0) {
            showAllComments()
            webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            topThreshold = bottomThreshold
            webContentHeight = webView.measuredHeight
            scrollOffset = bottomThreshold
            scrollDelta = 0
        } else {
            openCommentEditor(viewModel.complexData.value)
        }
    }

    /**
     * Only for non-home sources, since setupFeedList hides these buttons otherwise. Hot starts
     * selected; each tap reloads comments in the new order.
     */
    private fun setupCommentButtons() {
        if (sourcePosition < 0) {
            commentHotButton.isSelected = true
            commentHotButton.setOnClickListener {
                commentHotButton.isSelected = true
                commentNewButton.isSelected = false
                sortType = SORT_HOT
                viewModel.loadComments(sortType)
                // The reloaded batch must replace the current list, not extend it.
                needRefreshComments = true
            }
            commentNewButton.setOnClickListener {
                commentHotButton.isSelected = false
                commentNewButton.isSelected = true
                sortType = SORT_TIME
                viewModel.loadComments(sortType)
                needRefreshComments = true
            }
        }
    }

    private fun shareItem() {
        showShareMenu(viewModel.complexData.value, this, this, "detail_select_more", menuListener)
    }

    // 静止时检查是否需要加载更多
    private fun updateScrollRange(scrollState: Int) {
        // Runs only when the scroll comes to rest. Without the feed it loads more comments once
        // the layout hits bottom; with the feed it loads more when the last item is visible. The
        // childCount check keeps an empty list, where the last visible position is -1 and
        // itemCount - 1 is also -1, from triggering.
        if (sourcePosition < 0) {
            if (scrollState == 0 && consecutiveLayout.isScrollBottom() && !isLoadingMore) {
                viewModel.loadMoreComments(sortType)
            }
        } else {
            val manager = feedRecyclerView.layoutManager as LinearLayoutManager
            val childCount = manager.childCount
            val itemCount = manager.itemCount
            // Example: itemCount 10 and last visible position 9 gives 9 >= 9, so more feed is
            // requested unless a load is showing.
            if (scrollState == 0 && manager.findLastVisibleItemPosition() >= itemCount - 1 && childCount > 0 && !isLoadingMore) {
                loadMoreFeed()
            }
        }
    }

    /**
     * A banned comment section shows an empty count. Scheduled posts show the timing icon and time
     * with a 4 dp margin; otherwise a non-empty post time shows relative time with a 12 dp margin;
     * with neither, the time views keep their previous state.
     */
    private fun bindCommentCount(data: ArticleMiddleData) {
        findViewById<TextView>(R.id.article_middle_comment_count).text =
                getString(R.string.comment_with_num, if (data.isCommentBan) "" else data.commentCount.toString())
        val layoutParams = timeView.layoutParams
        if (data.isShowTiming) {
            timeView.visibility = View.VISIBLE
            timeIconView.visibility = View.VISIBLE
            timeView.text = DateUtil.formatDate(data.timingTime)
            timeView.setTextColor(ContextCompat.getColor(App.context(), R.color.D_P50))
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.leftMargin = UIUtils.dip2px(4, App.context())
            }
        } else if (!TextUtils.isEmpty(data.postTime)) {
            timeView.visibility = View.VISIBLE
            timeIconView.visibility = View.GONE
            timeView.text = String.format(getString(R.string.post_at), TextUtils2.getRelativeTime(data.postTime))
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.leftMargin = UIUtils.dip2px(12, App.context())
            }
        }
    }

    // 记录已阅读的范围
    private fun updateScrollOffset(dy: Int) {
        // Example: bottom 0, scroll down 300 gives delta 300 and bottom 300; scroll up 100 to
        // offset 200 adds nothing; scroll down 50 to 250 still adds nothing. After restoring at
        // 1000, scrolling up 200 adds 200 and moves top to 800. Only new ground counts.
        scrollOffset += dy
        // The offset is always advanced, but the read range grows only while some of the web view
        // is on screen.
        if (!webView.getGlobalVisibleRect(visibleRect)) {
            return
        }
        if (dy > 0) {
            if (scrollOffset > bottomThreshold) {
                scrollDelta += scrollOffset - bottomThreshold
                bottomThreshold = scrollOffset
            }
        } else {
            if (scrollOffset < topThreshold) {
                scrollDelta += topThreshold - scrollOffset
                topThreshold = scrollOffset
            }
        }
    }

    /**
     * Jumps to the comment list only for the go-comment action on an item that already has
     * replies, logging go_comment first; otherwise it opens the comment editor. Nothing happens
     * before the item loads.
     */
    private fun handleStaticAction(action: String) {
        val complex = viewModel.complexData.value ?: return
        if ("bottom_action_go_comment" == action && complex.reply_count != 0) {
            val goComment = GoCommentObject()
            goComment.setAuthor_id(complex.uid)
            goComment.setItem_id(complex.item_id)
            goComment.setItem_type(complex.type)
            val event = Event.create("go_comment")
                    .addParams(AppLogger.convertToJson(goComment))
            event.addParams("position", "detail_action")
            EventLogger.log(this, event)
            showAllComments()
        } else {
            openCommentEditor(complex)
        }
    }

    private fun showAllComments() {
        consecutiveLayout.scrollToChild(commentRecyclerView)
    }

    /**
     * Logged-out users are sent to login instead. Request code 201 makes the editor result land in
     * onActivityResult, which prepends the new comment.
     */
    private fun openCommentEditor(complex: Complex?) {
        if (complex == null) {
            return
        }
        if (SessionManager.getInstance().isLogin()) {
            val info = entranceInfo
            if (info != null) {
                EntranceManager.getInstance()
                        .setEntrance(info.entranceName, object : TrackHandlerWrapper() {
                            override fun handleTrackEvent(event: Event) {}
                        })
            }
            val param = EditCommentParam()
            param.itemType = itemType
            param.itemUid = complex.uid
            param.itemId = itemId
            CMC.getService(IItemService::class.java).goCommentEditActivity(this, param, 201)
        } else {
            CMC.getService(IAccountService::class.java).goLoginPage(this, "comment")
        }
    }

    /**
     * False until the item loads or when it has no properties.
     */
    private fun isRightClickForbidden(): Boolean {
        return viewModel.complexData.value?.properties?.isForbidden_right_click == true
    }

    /**
     * Only for items that forbid right click: updates the flag when the web view enters or leaves
     * the screen, not on every scroll.
     */
    private fun updateSecureFlag() {
        if (isRightClickForbidden()) {
            val visible = webView.getGlobalVisibleRect(Rect())
            if (isScreenVisible != visible) {
                isScreenVisible = visible
                updateRightClickState()
            }
        }
    }

    // 正文可见时禁止截屏
    private fun updateRightClickState() {
        // Blocks screenshots only while the article body is on screen; items without the
        // restriction never get the flag from here.
        if (isRightClickForbidden()) {
            if (isScreenVisible) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * Shows the link only when sourcePosition is inside 1 until replyCount. Example: home source 5
     * with 8 replies is inside 1..7, so it shows; with 5 replies the range is 1..4 and it hides;
     * non-home -1 always hides.
     */
    private fun hideShowAllVisibility() {
        val replyCount = viewModel.complexData.value?.reply_count ?: 0
        if (sourcePosition in 1 until replyCount) {
            commentBottomShowAllView.visibility = View.VISIBLE
            showAllCommentView.text = getString(R.string.check_all_reply, replyCount)
            commentBottomShowAllView.setOnClickListener {
                // The click reads the item at click time and does nothing if it is null.
                CommentDetailActivity.launch(context as Activity, replyCount, viewModel.complexData.value ?: return@setOnClickListener, sourcePosition)
            }
        } else {
            commentBottomShowAllView.visibility = View.GONE
        }
    }

    /**
     * Runs once per activity. The bridges are added before setupWebViewClient loads the reader
     * page so the page can call them.
     */
    private fun setupArticleContent(complex: Complex) {
        if (isWebSetup) {
            return
        }
        if (complex.properties.isForbidden_right_click) {
            // Returning true consumes the long press, so the default selection or save behavior
            // does not run.
            webView.setOnLongClickListener {
                MyToast.show(this, getString(R.string.cant_save))
                true
            }
        }
        setupComplexUi(complex)
        setupReaderBridge(complex)
        setupWebViewClient()
        isWebSetup = true
        showGuideDialog()
    }

    /**
     * Shown once per opening while the preference is set; tapping it dismisses it and clears the
     * preference.
     */
    private fun showGuideDialog() {
        if (showDoubleClickGuide) {
            guideDialog.setOnClickListener(View.OnClickListener {
                guideDialog.dismiss()
                SPHelper.putBoolean(this, "is_double_click_guide", false)
            })
            guideDialog.show()
        }
    }

    /**
     * The first call, made from handleComplexData, loads without the footer; later calls show the
     * footer spinner first. Without the home feed there is no controller, so only the flags
     * change.
     */
    private fun loadMoreFeed() {
        if (isMoreFeedLoaded) {
            showFooterLoading()
        }
        isMoreFeedLoaded = true
        recommendFeedLoader?.itemId = itemId
        // A failed or empty page shows the end view; otherwise the footer is hidden and more can
        // be requested.
        feedListController?.appendMore { success, total -> if (success && total > 0) hideFooterLoading() else showEndView() }
    }

    private fun showFooterLoading() {
        isLoadingMore = true
        footerView.visibility = ViewGroup.VISIBLE
        articleEndView.visibility = ViewGroup.GONE
        val drawable = footerLoadingIcon.drawable
        (drawable as? AnimationDrawable)?.start()
        // Posted so the scroll happens after the footer becomes visible and is laid out.
        consecutiveLayout.post { consecutiveLayout.scrollToChild(footerView) }
    }

    private fun showEndView() {
        isLoadingMore = false
        articleEndView.visibility = ViewGroup.VISIBLE
        footerView.visibility = ViewGroup.GONE
    }

    private fun hideFooterLoading() {
        isLoadingMore = false
        footerView.visibility = ViewGroup.GONE
        articleEndView.visibility = ViewGroup.GONE
        val drawable = footerLoadingIcon.drawable
        (drawable as? AnimationDrawable)?.stop()
    }

    private fun setupWebViewClient() {
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the web view from navigating by itself; http links go to the
            // deep-link dispatcher, and if it throws, to the in-app web page. Other schemes do
            // nothing.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http")) {
                    try {
                        DeepLinkDispatcher2.openDeepLink(this@BaseModeArticleDetailActivity, Uri.parse(url), true)
                    } catch (ex: Exception) {
                        var newUrl = url
                        if (url.startsWith("bcyapp_")) {
                            newUrl = url.substring(7)
                        }
                        CMC.getService(IWebService::class.java)
                                .startWebView(this@BaseModeArticleDetailActivity, newUrl)
                    }
                }
                return true
            }

            // Restores reading progress unless the page was opened from a comment, where
            // onCommentsScrolled sets up tracking instead; then ends the progress state and
            // applies the screenshot flag.
            override fun onPageFinished(view: WebView, url: String) {
                val scrollPos = readProgressKv?.getInt(itemId) ?: 0
                if (!fromComment) {
                    webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    webContentHeight = webView.measuredHeight
                    // Example: saved 1200 scrolls the layout to the web view, moves the web view
                    // to 1200 and starts both thresholds and the offset at 1200; with no saved
                    // value they start at 0.
                    if (scrollPos > 0) {
                        consecutiveLayout.post {
                            consecutiveLayout.scrollToChild(webView)
                            webView.scrollToOffset(scrollPos)
                        }
                        topThreshold = scrollPos
                        bottomThreshold = scrollPos
                        scrollOffset = scrollPos
                        // Counts the first visible screen of text as read; posted so the rect is
                        // taken after layout.
                        webView.post { webView.getGlobalVisibleRect(visibleRect)
                            scrollDelta = visibleRect.height() }
                    } else {
                        topThreshold = 0
                        bottomThreshold = 0
                        scrollOffset = 0
                        webView.post { webView.getGlobalVisibleRect(visibleRect)
                            scrollDelta = visibleRect.height() }
                    }
                }
                hideProgress()
                updateRightClickState()
            }

            // Any reported error switches the page to the retryable failure state.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                showFailure()
            }

            // Returning true tells WebView the crash is handled so the app process is not killed;
            // the page closes because this web view can no longer be used.
            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                finish()
                return true
            }
        }
        webView.loadUrl(READER_URL)
    }

    /**
     * Image bridge registered as ImageBridge. A double tap shows the like animation and, when the
     * item is not yet liked, posts a like event handled by onDetailLikeEvent, so a double tap
     * never unlikes.
     */
    private fun setupReaderBridge(complex: Complex) {
        val bridge = ImageBridge(this)
        bridge.setComplex(complex)
        bridge.setWebView(webView)
        bridge.setClickListener(object : MultiClickListener() {
            override fun oneClick(v: View) {}
            override fun multiClick(v: View) {
                postDoubleClickGuide()
                val followed = viewModel.complexData.value?.isUser_liked ?: false
                if (!followed) {
                    EventBus.getDefault().post(ActionClickInfo("double_click", null, true, complex.item_id))
                }
            }
        }.setForbiddenMulti(false))
        bridge.setCallback(object : ImageBridge.ImageCallback {
            override fun onImageLoaded(imageUri: String, localUri: String) {
                // evaluateJavascript must run on the UI thread, so image results are posted to the
                // main handler first.
                BcyHandlers.main().post { onImageLoadSuccess(imageUri, localUri) }
            }

            override fun onImageFailed(imageUri: String) {
                BcyHandlers.main().post { onImageLoadFailed(imageUri) }
            }
        })
        webView.addJavascriptInterface(bridge, "ImageBridge")
    }

    private fun onImageLoadSuccess(imageUri: String, localUri: String) {
        if (isFinishing) {
            return
        }
        // JSONObject.quote turns each URI into a quoted, escaped JavaScript string literal for the
        // call.
        webView.evaluateJavascript("javascript:onImageLoadSuccess(" + JSONObject.quote(imageUri) + "," + JSONObject.quote(localUri) + ")", null)
    }

    private fun onImageLoadFailed(imageUri: String) {
        if (isFinishing) {
            return
        }
        webView.evaluateJavascript("javascript:onImageLoadFailed(" + JSONObject.quote(imageUri) + ")", null)
    }

    /**
     * Content bridge registered as ReaderBridge, given the item, the current font size and the web
     * view; its callback reloads comments as a full refresh.
     */
    private fun setupComplexUi(complex: Complex) {
        readerBridge = ContentBridge(this, 0, { refreshAfterCoverUpdate() })
        readerBridge?.setComplex(complex)
        readerBridge?.setBodyFontSize(fontSize)
        readerBridge?.setWebView(webView)
        readerBridge?.setClickListener(object : MultiClickListener() {
            override fun oneClick(v: View) {}
            override fun multiClick(v: View) {
                postDoubleClickGuide()
                val followed = viewModel.complexData.value?.isUser_liked ?: false
                if (!followed) {
                    EventBus.getDefault().post(ActionClickInfo("double_click", null, true, complex.item_id))
                }
            }
        }.setForbiddenMulti(false))
        webView.addJavascriptInterface(readerBridge, "ReaderBridge")
    }

    /**
     * Posted to the web view so the popup is shown from the UI thread over the web view; any
     * double tap also retires the guide preference.
     */
    private fun postDoubleClickGuide() {
        webView.post {
            doubleClickAnimView.setScaleOutOnEnd(true)
            doubleClickAnimView.setScale(0.8f)
            doubleClickAnimView.show(webView)
            if (showDoubleClickGuide) {
                SPHelper.putBoolean(this, "is_double_click_guide", false)
            }
        }
    }

    /**
     * Forces the next comment batch to replace the list, then reloads in the current sort.
     */
    private fun refreshAfterCoverUpdate() {
        needRefreshComments = true
        viewModel.loadComments(sortType)
    }

    /**
     * Blank titles hide the title view; missing author data gives an empty avatar URL and name.
     */
    private fun bindAuthor(headerData: ArticleDetailHeader) {
        val title = headerData.title
        if (!TextUtils.isEmpty(title)) {
            titleView.visibility = View.VISIBLE
            titleView.text = headerData.title
        } else {
            titleView.visibility = View.GONE
        }
        val avatar = headerData.authorBarData?.avatarUrl ?: ""
        avatarView.setAvatarUrl(avatar)
        AvatarRightsHelper.showPendant(avatarView, headerData.authorBarData?.rights)
        val name = headerData.authorBarData?.title ?: ""
        avatarNameView.text = name
    }

    private fun showProgressLoading() {
        progressView.state = ProgressState.ING
    }

    private fun hideProgress() {
        progressView.state = ProgressState.DONE
    }

    /**
     * resetFailText clears any custom message set by showBaseModeErrorMessage, so the default
     * failure text and retry show.
     */
    private fun showFailure() {
        progressView.resetFailText()
        progressView.state = ProgressState.FAIL
    }

    private fun showBaseModeErrorMessage(error: String) {
        progressView.setFailMessage(error)
        progressView.state = ProgressState.FAIL
    }

    /**
     * Ignores like events for other items; the like call receives the current liked state of the
     * loaded item, and a double-tap like also retires the guide preference.
     */
    @Subscribe
    fun onDetailLikeEvent(event: ActionClickInfo) {
        val complex = viewModel.complexData.value
        if (!TextUtils2.notNullEqual(event.itemId, complex?.item_id)) {
            return
        }
        val wrapper = object : TrackHandlerWrapper() {
            init {
                setNextHandler(this@BaseModeArticleDetailActivity)
            }

            override fun handleTrackEvent(event: Event) {}
        }
        CMC.getService(IItemService::class.java)
                .likeItem(this, complex?.isUser_liked ?: false, complex?.item_id, complex?.type, wrapper)
        if (event.isDoubleClick && showDoubleClickGuide) {
            SPHelper.putBoolean(this, "is_double_click_guide", false)
        }
    }

    @Subscribe
    fun onUserFollowEvent(event: AuthCredential) {
        signText.text = getString(R.string.item_log_out)
    }

    /**
     * 工具栏按钮点击埋点
     */
    class UtilBarActionTrackHandler(activity: BaseModeArticleDetailActivity, private val actionInfo: ActionClickInfo) : TrackHandlerWrapper(activity as ITrackHandler) {

        /**
         * When PatchProxy.proxy reports the call as supported, it returns before adding anything;
         * otherwise it tags the event with the toolbar action type and position.
         */
        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 7313).isSupported)
                return
            event.addParams("action_type", actionInfo.actionType)
            event.addParams("position", actionInfo.position)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Adds every param of the given entrance info to each event it handles, unless
     * PatchProxy.proxy reports the call as supported.
     */
    class EntranceTrackHandler(private val info: EntranceInfo) : TrackHandlerWrapper() {

        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 7329).isSupported)
                return
            event.addParams(info.params)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 仅粉丝可见引导的埋点位置
     */
    class FollowerOnlyGuideTrackHandler : TrackHandlerWrapper() {
        /**
         * Tags events with the follower-only guide position, unless PatchProxy.proxy reports the
         * call as supported.
         */
        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 7305).isSupported)
                return
            event.addParams("position", "follower_only_guide")
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Click handler for article images: a single tap opens the gallery, a double tap shows the
     * like animation and posts a like when not yet liked.
     */
    class ImageViewClickListener(
        private val bridge: ImageBridge,
        private val complex: Complex,
        private val activity: BaseModeArticleDetailActivity
    ) : MultiClickListener() {
        override fun oneClick(v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7314).isSupported)
                return
            // bridge.imageUrl is parsed as a JSON array of strings; each entry becomes one gallery
            // model that forbids download when the item forbids right click, and the gallery opens
            // at the bridge's current image index.
            val tImageUrls = Gson().fromJson<List<String>>(bridge.imageUrl, StringListTypeToken().type)
            val viewPicModels: MutableList<ViewPicModel> = ArrayList()
            for (i in tImageUrls.indices) {
                val model = ViewPicModel.Builder().withPath(tImageUrls[i])
                    .withForbidDownload(complex.properties.isForbidden_right_click)
                    .build()
                viewPicModels.add(model)
            }

            GalleryActivity.start(
                activity as Context,
                GalleryConfig.Builder()
                    .setViewPicModels(viewPicModels)
                    .setIndex(bridge.getImageIndex())
                    .build()
            )
        }

        override fun multiClick(v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7315).isSupported)
                return
            postDoubleClickGuide(activity)
            if (!complex.isUser_liked) EventBus.getDefault().post(ActionClickInfo("double_click", null, true, complex.item_id))
        }

        /**
         * Subclassing TypeToken keeps the List<String> type argument available at runtime for
         * Gson.
         */
        private class StringListTypeToken : TypeToken<List<String>>()

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Single shared factory for the double-tap popup; invoke returns the PatchProxy result when
     * supported and otherwise a new DoubleLikePopup.
     */
    class DoubleClickAnimViewFactory private constructor(): Function0<DoubleLikePopup> {

        companion object {
            val INSTANCE = DoubleClickAnimViewFactory()

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun invoke(): DoubleLikePopup {
            val localPatchProxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 7304)
            if (localPatchProxy.isSupported) {
                return localPatchProxy.result as DoubleLikePopup
            }
            return DoubleLikePopup.create()
        }
    }
}
