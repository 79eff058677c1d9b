/*
 * Shows a group question's detail screen: a header with title, intro, images, tags and counts, a
 * sortable answer list, a pager of users to invite, and a footer, all fed by
 * GroupAskDetailViewModel. onCreate reads the intent, picks the new or old layout from settings,
 * wires views and listeners, starts the header and first-page answer loads, then observes the view
 * model's LiveData, which drive every later view change. The sort key lives in viewModel.gidData
 * ("0" for time, "1" for hot) and is read by refreshes, load-more, tracking and the adapter's
 * source label. Edits started from the share menu come back through onActivityResult to reload the
 * header.
 */
package com.garnomex.biz.item.groupask.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.main.group.hot.report.AskDetialStayObject
import com.calvito.bcywebview.biz.main.group.hot.report.GoAskDetialObject
import com.calvito.bcywebview.utils.http.GroupRequestUtils
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.utils.ItemActionMenus
import com.garnomex.biz.item.groupask.adapter.GaskInvitePagerAdapter
import com.garnomex.biz.item.groupask.adapter.GroupAskAnswerAdapter
import com.garnomex.biz.item.groupask.state.GaskDetailHeaderData
import com.garnomex.biz.item.groupask.state.GaskDetailRecommendData
import com.garnomex.biz.item.groupask.state.GaskLoadingData
import com.garnomex.biz.item.groupask.viewmodel.GroupAskDetailViewModel
import com.garnomex.biz.item.section.GaskFooterSectionNew
import com.garnomex.biz.item.section.GaskFooterSectionOld
import com.garnomex.biz.item.section.GaskHeaderSection
import com.garnomex.biz.item.section.SectionDispatcher
import com.garnomex.biz.publish.WriteArticlePublishActivity
import com.garnomex.commonbiz.animation.ShareIconAnimator
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.edit.EditBaseConstants
import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.model.FeedGAnswerDetail
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.publish.Publisher
import com.garnomex.commonbiz.service.discuss.IDiscussService
import com.garnomex.commonbiz.service.event.service.IEventService
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.share.util.ShareMenuItemFactory
import com.garnomex.commonbiz.share.util.ShareUrlHelper
import com.garnomex.commonbiz.settings.SettingsStore
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.commonbiz.widget.text.ExpandedTextView
import com.garnomex.design.sharedialog.MenuGroup
import com.garnomex.design.sharedialog.MenuItem as MenuItem2
import com.garnomex.design.sharedialog.ShareMenuDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.stay.IStayPage
import com.garnomex.lib.base.track.stay.StayItem
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.facebook.drawee.generic.RoundingParams
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.f.b as OnLoadMoreListener
import com.scwang.smartrefresh.layout.f.d as OnRefreshListener
import io.supercharge.shimmerlayout.ShimmerLayout

/**
 * Implements IStayPage so the tracking layer can ask for a StayItem built from answerId and the
 * time since onStart.
 */
class GroupAskDetailActivity : BaseActivity(), IStayPage {

    companion object {
        const val TAG = "GroupAskDetailActivity"
        const val KEY_GROUP_ID = "gid"
        const val KEY_CURRENT_PAGE = "current_page"
        const val KEY_REQUEST_SCENE = "request_scene"
        const val TAG_TYPE_EVENT = "event"

        private const val KEY_FROM_ANSWER_ID = "from_answer_id"
        private const val KEY_FROM_ANSWER_UID = "from_answer_uid"
        private const val SORT_HOT = "hot"
        private const val SORT_TIME = "time"
        private const val REQUEST_CODE_PRIMARY = 1123
        private const val REQUEST_CODE_REFRESH = 1124
        private const val STATE_PUBLISH = "publish"

        /**
         * Delegates to launchWithScene with no request scene, so the started screen reads a null
         * KEY_REQUEST_SCENE extra.
         */
        @JvmStatic
        fun launch(context: Context, gid: String?, page: String?, answerId: String?, answerUid: String?) {
            launchWithScene(context, gid, page, answerId, answerUid)
        }

        @JvmStatic
        fun launchWithScene(context: Context, gid: String?, page: String?, answerId: String?, answerUid: String?, requestScene: String? = null) {
            val intent = Intent(context, GroupAskDetailActivity::class.java)
            intent.putExtra(KEY_GROUP_ID, gid)
            intent.putExtra(KEY_CURRENT_PAGE, page)
            intent.putExtra(KEY_REQUEST_SCENE, requestScene)
            intent.putExtra(KEY_FROM_ANSWER_ID, answerId)
            intent.putExtra(KEY_FROM_ANSWER_UID, answerUid)
            context.startActivity(intent)
        }
    }

    // ViewModel
    private lateinit var viewModel: GroupAskDetailViewModel

    // Adapter
    private val impressionManager = SimpleImpressionManager()
    private lateinit var adapter: GroupAskAnswerAdapter
    private var pagerAdapter: GaskInvitePagerAdapter? = null
    private var sectionManager: SectionDispatcher? = null

    // 数据绑定
    private lateinit var headerSection: GaskHeaderSection
    private lateinit var footerSectionOld: GaskFooterSectionOld
    private lateinit var footerSectionNew: GaskFooterSectionNew

    private lateinit var recyclerView: RecyclerView

    // ActionBar views
    private lateinit var appBar: AppBarLayout
    private lateinit var backIcon: View
    private lateinit var shareIcon: ImageView
    private lateinit var actionBarTitle: TextView
    // Refresh
    private lateinit var refreshLayout: BcyRefreshLayout
    // Header Views
    private lateinit var headerTitle: TextView
    private lateinit var headerIntro: ExpandedTextView
    private lateinit var headerMemberCount: TextView
    private lateinit var tvHeaderPostCount: TextView
    private lateinit var headerImages: LinearLayout
    private lateinit var headerTagView: TagView
    // 排序
    private lateinit var tvSortHot: TextView
    private lateinit var tvSortNew: TextView
    private lateinit var tvPostNum: TextView
    // Header 状态
    private lateinit var shimmerLayout: ShimmerLayout
    private lateinit var headerProgressBar: ProgressBar
    private lateinit var pageProgress: BcyProgress
    // 邀请列表
    private lateinit var viewPager: BCYViewPager
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var tabLine: View
    // 空回答态
    private lateinit var filterBar: View
    private lateinit var noAnswerCard: View
    private lateinit var tvNoAnswerTitle: TextView
    private lateinit var tvNoAnswerIntro: TextView
    private lateinit var mainProgress: BcyProgress
    private lateinit var tvInviteAnswer: TextView

    // Data
    private var groupId: String? = null
    private var answerId: String? = null
    private var answerUid: String? = null
    private var requestScene: String? = null

    /**
     * Not read or written by any method in this class.
     */
    private var pageIndex: Int = 1

    // Tab 选中位置
    private var selectedPage: Int = 0

    // Stay page
    private var enterTimeMillis: Long = 0

    /**
     * Created at most once by showMoreMenu; its animations are cancelled when the share icon is
     * tapped.
     */
    private var shareAnimator : ShareIconAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fetching viewModel before super.onCreate means the overrides here that read it, such as
        // getCurrentPageInfo and handleTrackEvent, do not hit an uninitialized lateinit if the
        // base class calls them during its own onCreate.
        viewModel =
            ViewModelProviders.of(this).get(GroupAskDetailViewModel::class.java)
        super.onCreate(savedInstanceState)
        // Records the screen start time on the view model.
        viewModel.startTime = System.currentTimeMillis()

        setContentView(R.layout.activity_group_ask_detail)

        // Order matters: initArgs sets useNewLayout and the sort value, initUi builds the adapter
        // and sections from useNewLayout, initData reads the sort value, and the observers run
        // last because they use the lateinit views and sections set up before them.
        initArgs()
        initUi()
        initData()
        initAction()

        observeViewModel()

        BcyGuardSecurity.reportEvent("view_item")
    }

    override fun onStart() {
        super.onStart()
        // Reset on each start, so stay time measures only the latest visible stretch, not time
        // since creation.
        enterTimeMillis = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        impressionManager?.resumeImpressions()
    }

    override fun onPause() {
        super.onPause()

        (viewModel.detailData.value)?.let { detailData ->
            if (!TextUtils.isEmpty(detailData.gid)) {
                // Example: onStart at 10000 ms and onPause at 25000 ms gives a stay time of 15000
                // ms.
                val stayTime = System.currentTimeMillis() - enterTimeMillis
                val logObject = AskDetialStayObject()
                logObject.setActionSource("click_item")
                logObject.setCardType("gask")
                logObject.setItemType("gask")
                logObject.setStayTime(stayTime)
                val stayEvent = Event.create("stay_time")
                    .addParams(AppLogger.convertToJson(logObject))
                EventLogger.log(this, stayEvent)
            }
        }

        impressionManager?.pauseImpressions()
    }

    /**
     * Reports the answer the user came from (answerId, possibly null) as a "ganswer" item, with
     * the elapsed time since onStart and the tracking params frozen from this activity.
     */
    override fun getStayItem(): StayItem {
        return StayItem().apply {
            this.id = answerId
            this.type = "ganswer"
            this.stayTime = System.currentTimeMillis() - enterTimeMillis
            this.params = ITrackHandler.freezeTrackParams(this@GroupAskDetailActivity)
        }
    }

    override fun initArgs() {
        super.initArgs()
        // The new layout needs both riskArea 0 and groupDetailStyle "2"; for example riskArea 1
        // with style "2" still uses the old layout.
        useNewLayout =
            SettingsStore.riskArea == 0 && "2" == SettingsStore.groupDetailStyle
        groupId = intent.getStringExtra(KEY_GROUP_ID)
        val page = intent.getStringExtra(KEY_CURRENT_PAGE)
        // With no page extra the default sort is "0" (time) in the new layout and "1" (hot) in the
        // old one; a supplied page is used as given.
        val actualPage = if (TextUtils.isEmpty(page)) {
            if (useNewLayout) {
                "0"
            } else {
                "1"
            }
        } else {
            page
        }
        // gidData carries the sort value, not the group id; its observer updates the sort tabs.
        viewModel.gidData.value = actualPage
        answerId = intent.getStringExtra(KEY_FROM_ANSWER_ID)
        answerUid = intent.getStringExtra(KEY_FROM_ANSWER_UID)
        requestScene = intent.getStringExtra(KEY_REQUEST_SCENE)
    }

    /**
     * Fixed after initArgs; setupSections initializes only the lateinit sections of the chosen
     * branch, so flipping this later would make the observers touch uninitialized fields.
     */
    private var useNewLayout = false

    override fun initUi() {
        super.initUi()

        // AppBar
        appBar = findViewById(R.id.gask_detail_app_bar)

        // RecyclerView
        recyclerView = findViewById(R.id.gask_detail_answer_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = GroupAskAnswerAdapter(this, this, impressionManager)
        // Set before the adapter is attached so the first bind already uses the chosen layout.
        adapter.newLayout = useNewLayout
        recyclerView.adapter = adapter

        // ActionBar
        backIcon = findViewById(R.id.gask_detail_back)
        shareIcon = findViewById(R.id.gask_detail_share)
        actionBarTitle = findViewById(R.id.tv_title_header)

        // Refresh
        refreshLayout = findViewById(R.id.gask_detail_refresh)
        refreshLayout.setRefreshHeader(RefreshHeaderView(this))

        // Header views
        headerMemberCount = findViewById(R.id.focus_num)
        tvHeaderPostCount = findViewById(R.id.item_gask_answer_num)
        headerIntro = findViewById(R.id.tv_group_intro)
        headerTitle = findViewById(R.id.tv_group_title)
        headerTagView = findViewById(R.id.tag_area)
        headerImages = findViewById(R.id.ll_images)
        tvSortNew = findViewById(R.id.tv_gask_detail_sort_new)
        tvSortHot = findViewById(R.id.tv_gask_detail_sort_hot)
        tvPostNum = findViewById(R.id.tv_gask_detail_post_num)

        // Header states
        shimmerLayout = findViewById(R.id.gask_shimmer_layout)
        headerProgressBar = findViewById(R.id.question_header_progressbar)
        pageProgress = findViewById(R.id.gask_detail_page_progress)

        // 邀请列表
        viewPager = findViewById(R.id.gask_detail_view_pager)
        // Keeps up to two pages on each side of the current one alive, so switching invite tabs
        // does not recreate their lists.
        viewPager.offscreenPageLimit = 2
        // The pager adapter shares the impression manager with the answer adapter, so onResume and
        // onPause pause and resume impressions for both.
        pagerAdapter = GaskInvitePagerAdapter(this, this, impressionManager)
        viewPager.adapter = pagerAdapter
        viewPager.triggerDefaultItemVisibility()

        tabLayout = findViewById(R.id.gask_detail_tab_layout)
        tabLine = findViewById(R.id.gask_detail_tab_bottom)
        tabLayout.setupWithViewPager(viewPager, 1)

        // 空回答态
        filterBar = findViewById(R.id.item_gask_filter)
        noAnswerCard = findViewById(R.id.gask_no_answer)
        tvNoAnswerTitle = findViewById(R.id.tv_gask_no_answer)
        tvNoAnswerIntro = findViewById(R.id.tv_gask_invite_friends)

        val progressBar = findViewById<BcyProgress>(R.id.item_gask_main_progress)
        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.item_layout_gask_main_empty, null, false)
        val emptyTextView = emptyView.findViewById<TextView>(R.id.tv_gask_empty_invite_user)
        // Tapping the empty-state text opens invite search for this group with the view model's
        // current question info, the same target as tvInviteAnswer.
        emptyTextView?.setOnClickListener {
            GaskInviteSearchActivity.launch(
                this,
                groupId,
                viewModel.questionInfo
            )
        }
        val drawable = WidgetUtil.getDrawable(R.drawable.d_ic_nav_search)
        drawable?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.D_P50))
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 20 dp
        // square here; without them the icon would have zero size.
        drawable?.setBounds(0, 0, UIUtils.dip2px(20, this), UIUtils.dip2px(20, this))
        emptyTextView.setCompoundDrawables(drawable, null, null, null)
        emptyTextView.compoundDrawablePadding = UIUtils.dip2px(6, this)
        progressBar.setCustomView(emptyView);
        mainProgress = progressBar

        // 邀请回答
        tvInviteAnswer = findViewById(R.id.gask_detail_invite)

        // In the new layout the refresh area is pinned above the new bottom bar so the list does
        // not run under it.
        if (useNewLayout) {
            val lp = refreshLayout.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.ABOVE, R.id.gask_bottom_new)
            refreshLayout.layoutParams = lp
        }
        // Must run before observeViewModel, which binds data into the sections it creates.
        setupSections()
        // The menu animation on the share icon starts only when the experiment flag returns
        // exactly 1; null or any other value skips it.
        val inviteSwitch = ExperimentFlags.getShareBreatheAnimation(true)
        if(inviteSwitch != null && inviteSwitch == 1) {
            showMoreMenu()
        }
    }

    /**
     * Also used by the retry button and pull-to-refresh, so each of those reloads both the header
     * and the first page of answers.
     */
    override fun initData() {
        super.initData()
        // A null groupId is passed as an empty string for the header, while refreshAnswers
        // receives it as null.
        viewModel.loadGroupDetail(groupId.orEmpty())
        viewModel.refreshAnswers(groupId, answerId, viewModel.gidData.value, requestScene)
    }

    override fun initAction() {
        super.initAction()

        // Fades in the toolbar title as the app bar collapses; verticalOffset is zero or negative.
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Example: an offset of -250 gives 0 - (-250 / 500) = 0.5, so the title is half
                // visible; offsets beyond -500 are clamped to 1.
                var factor = 0.0f - verticalOffset.toFloat() / 500f
                factor = factor.coerceAtLeast(0.0f).coerceAtMost(1.0f)
                actionBarTitle.alpha = factor
            }
        })

        backIcon.setOnClickListener {
            finish()
        }
        pageProgress.setRetryListener(View.OnClickListener {
            initData()
        })

        // Switching sort writes the new key first so the observer updates the tabs, then reloads
        // the first page with it.
        tvSortNew.setOnClickListener {
            viewModel.gidData.value = "0"
            viewModel.refreshAnswers(
                groupId,
                answerId,
                viewModel.gidData.value,
                requestScene
            )
        }
        tvSortHot.setOnClickListener {
            viewModel.gidData.value = "1"
            viewModel.refreshAnswers(
                groupId,
                answerId,
                viewModel.gidData.value,
                requestScene
            )
        }

        // Load-more passes the current sort and the selected invite tab position; the result
        // arrives through answerListData and is appended when viewModel.page is not 1.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout ->
            viewModel.loadAnswersPage(
                groupId,
                answerId,
                viewModel.gidData.value,
                selectedPage,
                requestScene
            )
        })
        refreshLayout.setOnRefreshListener(OnRefreshListener { refreshLayout ->
            initData()
        })
        // Only onPageSelected is used; it keeps selectedPage in step with the visible invite tab.
        viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectedPage = position
            }
        })
        tvInviteAnswer.setOnClickListener {
            GaskInviteSearchActivity.launch(
                this,
                groupId,
                viewModel.questionInfo
            )
        }
    }

    /**
     * Adds page, group and author ids to each event handled by this activity; the author id is an
     * empty string until the header detail has loaded.
     */
    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.addParams("current_page", "gask_detail")
        event?.addParams("group_ask_id", groupId)
        event?.addParams("gask_author_id", (viewModel.detailData.value?.uid ?: ""))
    }

    /**
     * The PageInfo object is created once, but its branch page is recomputed on every call, so it
     * always matches the current sort: "0" gives "new" and anything else, including null, gives
     * "hot".
     */
    override fun getCurrentPageInfo(): PageInfo? {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("gask_detail");
        }
        currentPageInfo.setBranchPage(if ("0" == viewModel.gidData.value) {
            "new"
        } else {
            "hot"
        })
        return currentPageInfo
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards configuration changes to the sections registered with the dispatcher.
        sectionManager?.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed, which may already have started finishing the activity.
        sectionManager?.needsUpdate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_CODE_REFRESH and REQUEST_CODE_PRIMARY trigger a reload, and it reloads the header
        // detail only, not the answer list.
        if (requestCode == REQUEST_CODE_REFRESH || requestCode == REQUEST_CODE_PRIMARY) {
            // 重新拉取数据
            viewModel.loadGroupDetail(groupId.orEmpty())
        }
    }

    private fun observeViewModel() {
        // Each emission rebinds the header, title, share action and post counts, and logs a
        // go_detail event, so reloads from refresh or onActivityResult log it again.
        viewModel.detailData.observe(this) { data ->
            refreshLayout.k()
            // The new layout binds through headerSection only for non-null data; the old layout
            // calls bindHeader even with null data, which then changes only the image and tag
            // areas.
            if (useNewLayout) {
                data?.let {
                    headerSection.bind(it)
                }
            } else {
                bindHeader(data)
            }
            actionBarTitle.text = data?.title ?: ""
            // The listener is replaced on each emission so the share dialog always uses the latest
            // uid, review flag and gid.
            shareIcon.setOnClickListener {
                showShareDialog(
                    data?.uid,
                    data?.isChecking,
                    data?.gid
                )
                shareAnimator?.cancelAnimations()
            }
            bindPostCount(data?.postNum, data?.editorStatue)

            adapter?.fromPage = data?.title ?: ""
            pagerAdapter?.groupId = data?.gid ?: ""
            logGoDetailEvent()
        }

        viewModel.gidData.observe(this) { s ->
            updateSortTab(s)
        }

        viewModel.answerListData.observe(this) { dataList ->
            refreshLayout.k()
            // Page 1 means a fresh load or a sort change, so the list is replaced and scrolled to
            // the top; later pages go through the DiffUtil path.
            if (viewModel.page == 1) {
                replaceAnswers(dataList)
            } else {
                appendAnswers(dataList)
            }
        }

        // Null states are ignored; any non-null GaskLoadingData updates the shimmer, header
        // progress, page error view and load-more state together.
        viewModel.pageState.observe(this) { state ->
            if (state != null) {
                applyState(state)
            }
        }

        // Footer data goes to whichever footer section setupSections created for the current
        // layout.
        viewModel.askHeaderData.observe(this) { data ->
            if (data != null) {
                if (useNewLayout) {
                    footerSectionNew.bind(data)
                } else {
                    footerSectionOld.bind(data)
                }
            }
        }

        viewModel.inviteListData.observe(this) { data ->
            showAnswerTabs(data)
        }

        viewModel.inviteFriendData.observe(this) { data ->
            showInviteUsers(data)
        }

        viewModel.emptyData.observe(this) { isEmpty ->
            if (isEmpty == true) {
                mainProgress.visibility = View.VISIBLE
                mainProgress.state = ProgressState.CUSTOM
            } else {
                mainProgress.visibility = View.GONE
            }
            recyclerView.visibility = View.GONE
        }
    }

    private fun setupSections() {
        // The new layout gets header and footer sections sharing the view model, and both are
        // registered with the dispatcher; the old layout shows its static header, which bindHeader
        // fills by hand, and registers only the old footer.
        if (useNewLayout) {
            // 顶部数据绑定
            val headerView: View = findViewById(R.id.layout_gask_header_new)
            headerView.visibility = View.VISIBLE
            val sectionHeader = GaskHeaderSection(headerView, this)
            sectionHeader.viewModel = viewModel
            headerSection = sectionHeader

            // 底部数据绑定
            val footerViewNew: View = findViewById(R.id.gask_bottom_new)
            footerViewNew.visibility = View.VISIBLE
            val sectionFooter = GaskFooterSectionNew(footerViewNew, this)
            sectionFooter.viewModel = viewModel
            footerSectionNew = sectionFooter

            // 管理生命周期
            sectionManager = SectionDispatcher(this, headerSection, footerSectionNew)
        } else {
            // 顶部视图
            val headerView: View = findViewById(R.id.layout_gask_header)
            headerView.visibility = View.VISIBLE

            // 底部数据绑定
            val footerViewOld: View = findViewById(R.id.gask_bottom)
            footerViewOld.visibility = View.VISIBLE
            val sectionFooter = GaskFooterSectionOld(footerViewOld, this)
            sectionFooter.viewModel = viewModel
            // Only the old footer section is also handed the activity.
            sectionFooter.activity = this
            footerSectionOld = sectionFooter

            // 管理生命周期
            sectionManager = SectionDispatcher(this, footerSectionOld)
        }
    }

    /**
     * Fills the old-layout header; the intro is hidden when empty, while an empty title, member
     * count or post count leaves that view's current text in place.
     */
    private fun bindHeader(data: GaskDetailHeaderData?) {
        // 描述
        if (!data?.intro.isNullOrEmpty()) {
            headerIntro.visibility = View.VISIBLE
            // The intro is HTML-stripped, then styled by renderIntro; tapping it raises maxLines
            // to 200 so the full text shows.
            headerIntro.setText(
                renderIntro(TextUtils2.stripHtml(data?.intro), data?.atUsers),
                View.OnClickListener {
                    headerIntro.maxLines = 200
                },
                R.string.open_question_no_format,
                2
            )
        } else {
            headerIntro.visibility = View.GONE
        }
        // title
        if (!data?.title.isNullOrEmpty()) {
            // The title is parsed as HTML, so tags in it render as styling instead of showing as
            // raw text.
            headerTitle.text = Html.fromHtml(data?.title)
        }
        // number
        if (!data?.memberNum.isNullOrEmpty()) {
            val stringFormat = getString(R.string.focus_mount_unit)
            // Example: a memberNum of "35" is inserted into the focus_mount_unit format string;
            // tapping the count opens the member list for this gid and owner uid.
            val memberNum = String.format(stringFormat, data?.memberNum)
            headerMemberCount.text = memberNum
            headerMemberCount.setOnClickListener {
                GroupMemberActivity.start(
                    this,
                    data?.gid,
                    data?.memberNum,
                    data?.uid
                )
            }
        }
        if (!data?.postNum.isNullOrEmpty()) {
            val stringFormat = getString(R.string.item_gask_answer_count)
            val postNum = String.format(stringFormat, data?.postNum)
            tvHeaderPostCount.text = postNum
        }
        // 图片
        setHeaderImages(data?.imageUrlList?.map { it.origin })
        // Tag数据绑定
        bindTags(data?.tagList)
    }

    private fun updateSortTab(sort: String?) {
        // Only "0" selects the new tab; "1", any other value or null selects hot.
        val newTab = TextUtils.equals(sort, "0")
        if (newTab) {
            tvSortNew?.isSelected = true
            tvSortHot?.isSelected = false
        } else {
            tvSortNew?.isSelected = false
            tvSortHot?.isSelected = true
        }
    }

    private fun showAnswerTabs(data: GaskDetailRecommendData?) {
        tabLayout.visibility = View.VISIBLE
        tabLine.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        // Posted to the pager's queue so the adapter update runs after the pending layout pass
        // that follows making the views visible.
        viewPager.post {
            if (data != null) {
                pagerAdapter?.updateRecommendList(data)
            }
            // With no recommended users the pager jumps, without animation, to page 1; for example
            // an empty userList moves from tab 0 to tab 1.
            if (CollectionUtils.nullOrEmpty(data?.userList)) {
                viewPager.setCurrentItem(1, false)
            }
        }
    }

    private fun showInviteUsers(data: List<InviteUser>?) {
        tabLayout.visibility = View.VISIBLE
        tabLine.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        viewPager.post {
            if (data != null) {
                pagerAdapter?.updateFriendList(data)
            }
        }
    }

    private fun replaceAnswers(items: List<FeedGAnswerDetail>?) {
        // An empty or null first page leaves the previous answers on screen.
        if (CollectionUtils.notEmpty(items)) {
            // The adapter's source label follows the sort: "1" gives "hot", any other value gives
            // "time".
            adapter.fromSource = if (TextUtils2.notNullEqual(viewModel.gidData.value, "1")) SORT_HOT else SORT_TIME
            adapter.answers = items!!
            adapter.notifyDataSetChanged()
            recyclerView.scrollToPosition(0)
        }
    }

    private fun appendAnswers(items: List<FeedGAnswerDetail>?) {
        if (CollectionUtils.notEmpty(items)) {
            // Without an existing list there is nothing to diff against, so the update is dropped.
            val data: List<FeedGAnswerDetail> = adapter.answers ?: return
            // 对比新旧列表，只刷新变化的条目
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = data.size

                override fun getNewListSize(): Int = items?.size ?: 0

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    data[oldItemPosition] == items?.get(newItemPosition)

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    data[oldItemPosition] == items?.get(newItemPosition)
            })
            result.dispatchUpdatesTo(recyclerView.adapter!!)
            // The emitted list becomes the adapter's whole list, so each emission is treated as
            // the full set of answers, not only the new page.
            adapter.answers = items
        }
    }

    private fun applyState(state: GaskLoadingData) {
        if (state.isListShimming) {
            shimmerLayout.visibility = View.VISIBLE
        } else {
            shimmerLayout.visibility = View.GONE
        }

        if (state.isHeaderLoading) {
            headerProgressBar.visibility = View.VISIBLE
        } else {
            headerProgressBar.visibility = View.GONE
        }

        if (state.isPageFail) {
            pageProgress.visibility = View.VISIBLE
            pageProgress.state = ProgressState.FAIL
        } else {
            pageProgress.visibility = View.GONE
            pageProgress.state = ProgressState.DONE
        }

        // Values 0, 1 and 2 each drive a different refresh-layout call; any other value leaves the
        // refresh layout untouched.
        when (state.loadMoreState) {
            0 -> refreshLayout.l()
            1 -> {
                refreshLayout.c()
            }
            2 -> {
                refreshLayout.d()
            }
        }
    }

    /**
     * Rebuilds the image row from scratch each time; removeAllViews keeps a rebind from stacking
     * duplicate thumbnails.
     */
    private fun setHeaderImages(images: List<String?>?) {
        val hasImages = !CollectionUtils.nullOrEmpty(images)
        if (!hasImages) {
            headerImages.visibility = View.GONE
            return
        }
        headerImages.visibility = View.VISIBLE
        headerImages.removeAllViews()
        // init image
        val viewPicModelList = ArrayList<ViewPicModel>()
        images?.forEach {
            viewPicModelList.add(
                ViewPicModel.Builder()
                    .withPath(it)
                    .build()
            )
        }
        images?.forEachIndexed { index, path ->
            val imgConvertView = View.inflate(this, R.layout.team_image, null)
            val imgView: BcyImageView = imgConvertView.findViewById(R.id.image)
            ImageCacheManager.getImageLoader().displayImage(path, imgView)
            imgView.setOnClickListener {
                GalleryActivity.start(
                    this,
                    GalleryConfig.Builder()
                        .setViewPicModels(viewPicModelList)
                        .setIndex(index)
                        .build()
                )
            }
            // Each thumbnail gets corners rounded by 3 dp converted to pixels for the current
            // density.
            val roundingParams = RoundingParams.fromCornersRadius(
                UIUtils.dip2Px(
                    this,
                    3f
                ).toFloat()
            )
            imgView.hierarchy.roundingParams = roundingParams
            headerImages.addView(imgConvertView)
        }
    }

    /**
     * At-users are highlighted first, then the span config and URL replacement are applied to that
     * same SpannableString, which is returned after being changed in place.
     */
    private fun renderIntro(intro: String?, atUsers: List<AtUser>?): SpannableString {
        var spannableString = TextUtils2.highlightAtUsers(intro, atUsers, this, null)
        SpanApplier.apply(
            spannableString as Spannable,
            TextSpanConfig.CONFIGS.get(1)
        )
        UrlSpanReplacer.replaceUrlSpans(this, spannableString)
        return spannableString
    }

    /**
     * Sets the answer count and picks between the sort bar and the no-answer card; an empty or
     * null postNum changes nothing.
     */
    private fun bindPostCount(postNum: String?, step: String?) {
        if (!TextUtils.isEmpty(postNum)) {
            val talkCountStr =
                String.format(context.getString(R.string.person_talk_group_unit_2), postNum)
            tvPostNum.text = talkCountStr
            // A count that cannot be parsed as an Int is treated as 0 and so shows the no-answer
            // card.
            val num = try {
                postNum?.toInt()
            } catch (e: Exception) {
                0
            }
            // Example: "12" with a step other than "publish" shows the filter bar; "12" with step
            // "publish", or "0" with any step, shows the no-answer card.
            val hasContent = num != null && num > 0 && step != STATE_PUBLISH
            if (hasContent) {
                filterBar.visibility = View.VISIBLE
                noAnswerCard.visibility = View.GONE
                tvHeaderPostCount.visibility = View.GONE
            } else {
                filterBar.visibility = View.GONE
                noAnswerCard.visibility = View.VISIBLE
                tvHeaderPostCount.visibility = View.VISIBLE
                // While the question is in the "publish" step, the empty card swaps its texts for
                // the under-review title and intro; otherwise it keeps the layout's own texts.
                if (step == STATE_PUBLISH) {
                    tvNoAnswerTitle.text = getString(R.string.item_gask_checking)
                    tvNoAnswerIntro.text = getString(R.string.item_gask_checking_intro)
                }
            }
        }
    }

    /**
     * Attributes the visit to the answer the user came from, using answerId and answerUid from the
     * intent, both possibly null.
     */
    private fun logGoDetailEvent() {
        val transientLog = GoAskDetialObject()
        transientLog.setActionSource("click_item")
        val goDetailEvent = Event.create("go_detail")
            .addLogObj(transientLog)
            .addLogObj(
                LogItem.create().setItemID(answerId).setItemAuthorID(answerUid)
                    .setItemType("gask")
            )
        EventLogger.log(this, goDetailEvent)
    }

    private fun bindTags(tagList: List<TagDetail>?) {
        val visible = !CollectionUtils.nullOrEmpty(tagList)
        if (!visible) {
            headerTagView.visibility = View.GONE
        } else {
            headerTagView.visibility = View.VISIBLE
            headerTagView.setTlist(tagList)

            // Event tags open the event page by event_id; any other tag type opens the group talk
            // page by tag name and id.
            headerTagView.setTagViewClick { tagDetail ->
                if (TextUtils.equals("event", tagDetail.type)) {
                    CMC.getService<IEventService>(IEventService::class.java).goEventDetail(
                        this@GroupAskDetailActivity,
                        tagDetail.event_id
                    )
                } else {
                    CMC.getService<IDiscussService>(IDiscussService::class.java).goGroupTalk(
                        this@GroupAskDetailActivity,
                        tagDetail.tag_name, tagDetail.tag_id,
                        getString(R.string.question), true
                    )
                }
            }
        }
    }

    private fun showMoreMenu() {
        // The null check keeps repeated calls from creating a second animator or scheduling the
        // hide again.
        if(shareAnimator == null ){
            shareAnimator = ShareIconAnimator(shareIcon, R.drawable.d_ic_sys_more)
            shareAnimator?.scheduleHide()
        }
    }

    /**
     * Builds the share dialog from up to three menu groups and logs a share_impression event.
     */
    private fun showShareDialog(uid: String?, reviewing: Boolean?, gid: String?) {
        val questionInfo = viewModel.questionInfo
        // First version of the user share row, built with a null user list so the dialog can open
        // before the list arrives.
        val noUserMenuGroup =
            CMC.getService<IMessageService>(IMessageService::class.java)
                .createShareGaskWithUsersMenuGroup(
                    getContext(),
                    questionInfo,
                    null,
                    this
                )
        val outerMenuGroup = MenuGroup(menuItems = ItemActionMenus.buildGaskShareItems(this, questionInfo, this))
        val menuGroup2 = MenuGroup(menuItems = ArrayList<MenuItem2>().apply {
            // The copied link is built from the question's group gid, not the gid argument, with
            // ShareUrlHelper adding a uid to it.
            val shareUrl =  ShareUrlHelper.appendUid(getString(R.string.group_detail_path, questionInfo?.group?.gid))
            add(ShareMenuItemFactory.createCopyLinkItem(shareUrl))
            val session = SessionManager.getInstance().getUserSession()
            // Only the author (session uid equal to the detail uid) gets edit and delete; everyone
            // else gets report.
            if (TextUtils.equals(session.uid, uid)) {
                add(createEditMenuItem(this@GroupAskDetailActivity, questionInfo))
                add(ItemActionMenus.deleteItem(this@GroupAskDetailActivity) {
                    deleteGroupAsk()
                })
            } else {
                add(ItemActionMenus.reportGaskItem(this@GroupAskDetailActivity, questionInfo))
            }
        })

        val shareDialog: ShareMenuDialog
        // While the question is under review only the link, edit/delete and report group is
        // offered; no share targets are shown.
        if (reviewing == true) {
            shareDialog = ShareMenuDialog(this, menuGroup2)
        } else {
            shareDialog = ShareMenuDialog(this, noUserMenuGroup, outerMenuGroup, menuGroup2)
            // When the message service delivers the share user list, the dialog's groups are
            // rebuilt with a user row built from that list, keeping the other two groups.
            val callback = (fun(list: List<ShareItemWithUsersModel>) {
                val menuGroup =
                    CMC.getService<IMessageService>(IMessageService::class.java).createShareGaskWithUsersMenuGroup(
                        context,
                        viewModel.questionInfo,
                        list,
                        this
                    )
                shareDialog.setMenuGroups(menuGroup, outerMenuGroup, menuGroup2)
            })
            CMC.getService<IMessageService>(IMessageService::class.java).updateShareUserList(
                callback
            )
        }
        shareDialog.show()

        val trackEvent = Event.create("share_impression")
        // A one-off handler adds the gid under the "gid" key and returns this activity as its next
        // handler, so the activity's own tracking params can be added after it.
        EventLogger.log(object : ITrackHandler {
            override fun handleTrackEvent(event: Event?) {
                event?.addParams(KEY_GROUP_ID, gid)
            }

            override fun getNextHandler(): ITrackHandler = this@GroupAskDetailActivity
            override fun setNextHandler(handler: ITrackHandler?) {}
        }, trackEvent)
    }

    /**
     * On success the screen closes; on failure the network error's message is shown as a toast and
     * the screen stays open.
     */
    private fun deleteGroupAsk() {
        GroupRequestUtils.deleteGroup(
            groupId,
            object : BCYDataCallback<Void>() {
                public override fun onDataResult(data: Void?) {
                    finish()
                }

                public override fun onDataError(error: BCYNetError) {
                    super.onDataError(error)
                    MyToast.show(this@GroupAskDetailActivity.context, error.message)
                }
            })
    }

    /**
     * The edit item opens the publisher in group-question mode with the current question info,
     * using REQUEST_CODE_PRIMARY so that onActivityResult reloads the header when it returns.
     */
    private fun createEditMenuItem(activity: Activity, questionInfo: QuestionInfo?): MenuItem2 {
        return MenuItem2(
            title = activity.getString(R.string.edit),
            imageDrawable = ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_edit),
            onClick = fun(): Boolean {
                val intent =
                    Intent(activity, WriteArticlePublishActivity::class.java).apply {
                        putExtras(Bundle().apply {
                            putSerializable(EditBaseConstants.EXTRA_QUESTION_INFO, questionInfo)
                        })
                        putExtra("extra_content_type", Publisher.PUB_GASK)
                    }
                activity.startActivityForResult(intent, REQUEST_CODE_PRIMARY)
                // Returning true reports the tap as handled to the share dialog's menu item.
                return true
            })
    }
}
