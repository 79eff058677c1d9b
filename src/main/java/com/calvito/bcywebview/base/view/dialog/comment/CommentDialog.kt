/*
 * Shows a bottom-sheet list of comments for one item, with a hot list and a time-sorted list that
 * share one content frame and one progress view. show() resets both page counters and asks
 * dataSource for page 1 of each sort. Each reply goes through handleLoaded, which replaces the
 * list on page 1, appends on later pages and moves that sort's page counter forward. The radio
 * group swaps which RecyclerView is attached, and the load-more headers fetch the next page for
 * the selected sort. EventBus handlers keep the title count, the avatar and the lists in step with
 * comments added or removed elsewhere, while window focus and dismissal drive the stay-time event.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.comment.ItemCommentList
import com.garnomex.commonbiz.dialog.PageTracker
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.model.CommentPayload
import com.garnomex.commonbiz.service.model.ItemCommentPayload
import com.garnomex.commonbiz.service.model.ReplyCommentPayload
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager
import com.garnomex.commonbiz.widget.utilbar.CommentBar
import com.garnomex.commonbiz.widget.utilbar.CommentHintType
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.design.dialog.WindowFocusCallback
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.PageStack
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All views, listeners and adapters are built in the constructor. Set itemId, authorId and
 * itemType before show(), because the requests, the tracking events and every list item read them.
 */
class CommentDialog(
    private val context: Context,
    private val dataSource: CommentApi
) : PageTracker() {
    private val dialog = BcyBottomSheetDialog(context, R.style.BottomSheetDialog, false)
    /**
     * If inflation yields null, setupDialog does nothing and every view field below is null, so
     * each later access goes through ?. instead of failing.
     */
    private val rootView: View? = LayoutInflater.from(context).inflate(R.layout.comic_comment_dialog, null, false)
    private val hotList = rootView?.findViewById<RecyclerView>(R.id.comic_comment_list_hot)
    private val newList = rootView?.findViewById<RecyclerView>(R.id.comic_comment_list_new)
    private val switchGroup = rootView?.findViewById<RadioGroup>(R.id.comic_comment_switch_layout)
    private val hothothot = rootView?.findViewById<RadioButton>(R.id.comic_comment_hot)
    private val neeeeew = rootView?.findViewById<RadioButton>(R.id.comic_comment_new)
    private val backButton = rootView?.findViewById<ImageView>(R.id.comic_comment_back)
    private val titleView = rootView?.findViewById<TextView>(R.id.comic_comment_title)
    private val progress = rootView?.findViewById<CommentProgress>(R.id.comment_progress)
    private val contentLayout = rootView?.findViewById<FrameLayout>(R.id.comment_content_layout)
    private val headerLayout = rootView?.findViewById<ViewGroup>(R.id.comic_comment_header_layout)
    private val avatarView = rootView?.findViewById<AvatarView>(R.id.detail_bottom_reply_avatar)
    private val commentBar = rootView?.findViewById<CommentBar>(R.id.comment_bar)?.apply {
        // Only this one action string opens the comment editor. Any other action from the bar is
        // ignored here.
        actionListener = {
            if ("bottom_action_go_comment_and_edit" == it) {
                showCommentEdit()
            }
        }
    }
    private val impressionManager = SimpleImpressionManager()

    private lateinit var listAdapterHot: ListAdapter
    private lateinit var listAdapterNew: ListAdapter
    private lateinit var listControllerHot: ListController
    private lateinit var listControllerNew: ListController

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var hotLoadMore: LoadMoreManager? = null
    private var newLoadMore: LoadMoreManager? = null

    /**
     * Holds the last non-negative value passed to setCommentCount. The event handlers below adjust
     * it by deltas rather than reloading it.
     */
    private var commentCount: Int = 0
    /**
     * One flag is shared by both sorts. It is set before each request and cleared in the callback,
     * and it only blocks requests for pages after the first.
     */
    private var loading: Boolean = false
    /**
     * Zero means no visible interval is open, so trackStayTime logs nothing.
     */
    private var lastShowTime: Long = 0L
    /**
     * Set to "hot" or "new" by the sort switch and reported through getCurrentPageInfo.
     */
    private var branchPage = SORT_HOT

    var itemId: String = DEFAULT_ITEM_ID
    var authorId: String = EMPTY_STRING
    var itemType: String? = EMPTY_STRING

    private var sortType: String = SORT_HOT
    /**
     * These hold the next page to request for each sort. They start at 1, are reset by show() and
     * retry, and advance only after a non-empty page arrives.
     */
    private var hotPage: Int = 1
    private var newPage: Int = 1

    /**
     * The order matters. setupDialog needs the inflated views, and initAdapters must assign the
     * lateinit controllers before any load callback or dismissal can touch them.
     */
    init {
        setupDialog()
        bindListeners()
        initAdapters()
    }

    /**
     * Negative counts are ignored and leave the old value in place. For a count of 12, the title
     * is built from the comment_count format string with TextUtils2.formatCount(12), and the bar
     * hint is updated with 12.
     */
    fun setCommentCount(count: Int) {
        if (count >= 0) {
            commentCount = count
            val title = titleView
            if (title != null) {
                val string = context.getString(R.string.comment_count)
                title.setText(
                    String.format(
                        string,
                        TextUtils2.formatCount(count)
                    )
                )
            }
            commentBar?.updateHintText(CommentHintType.COMMENT, commentCount)
        }
    }

    private fun setupDialog() {
        if (rootView != null) {
            dialog.setContentView(rootView)
            // The window's sheet view only has its background cleared. The behavior is taken from
            // the sheet found through the dialog delegate below.
            val sheet = dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            sheet?.setBackgroundResource(android.R.color.transparent)
            hothothot?.isSelected = true
            neeeeew?.isSelected = false
            val sheetView = dialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (sheetView != null) {
                bottomSheetBehavior = BottomSheetBehavior.from<View>(sheetView)
            }
            bottomSheetBehavior?.skipCollapsed = true
            // The peek height is the screen height minus the fringe status bar height, so with
            // skipCollapsed the sheet opens at nearly full height, for example 2340 - 80 = 2260
            // px.
            bottomSheetBehavior?.peekHeight = UIUtils.getScreenHeight(context) - UIUtils.getFringeStatusBarHeight(context)
            // This is posted so the header has been measured. The content frame is then sized to
            // peek height minus header height, for example 2260 - 120 = 2140. If the header still
            // reports 0, 40 dp is subtracted instead.
            headerLayout?.post {
                val params = contentLayout?.layoutParams
                if (params != null) {
                    params.height = if (headerLayout.height > 0) {
                        (bottomSheetBehavior?.peekHeight ?: 0) - headerLayout.height
                    } else {
                        (bottomSheetBehavior?.peekHeight ?: 0) - UIUtils.dip2px(40, App.context())
                    }
                }
            }
            // Keep both lists clear of the comment bar at the bottom
            commentBar?.post {
                val commentBarHeight = commentBar.height
                val hotParams = hotList?.layoutParams as FrameLayout.LayoutParams
                val newParams = newList?.layoutParams as FrameLayout.LayoutParams
                if (commentBarHeight > 0) {
                    hotParams.bottomMargin = commentBar.height
                    newParams.bottomMargin = commentBar.height
                } else {
                    // This fallback is used when the bar has not been laid out yet and reports a
                    // height of 0.
                    val margin = UIUtils.dip2px(52, App.context())
                    hotParams.bottomMargin = margin
                    newParams.bottomMargin = margin
                }
            }
            // Only the hot list stays attached at first, matching the hot button being selected
            // above.
            contentLayout?.removeView(newList)
            refreshAvatar()
        }
    }

    private fun refreshAvatar() {
        if (SessionManager.getInstance().isLogin()) {
            this.avatarView?.setVisibility(View.VISIBLE)
            this.avatarView?.setAvatarUrl(SessionManager.getInstance().userSession.avatar)
        } else {
            this.avatarView?.setVisibility(View.GONE)
        }
    }

    private fun bindListeners() {
        this.backButton?.setOnClickListener {
            this.dialog.onBackPressed()
        }
        this.hothothot?.isChecked = true
        // The switch detaches one list and attaches the other at index 0, so the newly attached
        // list is drawn beneath the frame's other children. Each list keeps its items and page
        // counter while it is detached.
        this.switchGroup?.setOnCheckedChangeListener { _, i ->
            if (i == R.id.comic_comment_hot) {
                sortType = SORT_HOT
                contentLayout?.removeView(newList)
                contentLayout?.addView(hotList, 0)
            } else if (i == R.id.comic_comment_new) {
                sortType = SORT_TIME
                contentLayout?.removeView(hotList)
                contentLayout?.addView(newList, 0)
            }
            // Sort "time" is reported as branch page "new".
            branchPage = if (sortType == SORT_HOT) SORT_HOT else "new"
        }
        progress?.setEmptyClickListener {
            showCommentEdit()
        }
        // Retry resets both counters and reloads page 1 of each sort. Page-1 requests always pass
        // the loading guard in loadPage.
        progress?.setOnRetryListener {
            hotPage = 1
            newPage = 1
            loadPage(
                itemId,
                getPageFor(SORT_HOT),
                SORT_HOT
            )
            loadPage(
                itemId,
                getPageFor(SORT_TIME),
                SORT_TIME
            )
        }
        // Dismissal closes the page in PageStack, logs any open stay time and empties both lists,
        // so the next show() starts blank while page 1 loads.
        this.dialog.setOnDismissListener {
            PageStack.onDestroy(this@CommentDialog as IPage)
            trackStayTime()
            listControllerHot.replaceItems(ArrayList<Any>())
            listControllerNew.replaceItems(ArrayList<Any>())
        }
        // Impressions run only while the sheet's window has focus. Regaining focus opens a new
        // stay-time interval, and losing it logs the interval that just ended.
        this.dialog.windowFocusCallback = object : WindowFocusCallback {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    impressionManager.resumeImpressions()
                    lastShowTime = System.currentTimeMillis()
                } else {
                    impressionManager.pauseImpressions()
                    trackStayTime()
                }
            }
        }

        // Registration is needed for the @Subscribe handlers below to receive events on the main
        // thread. It lasts while the hosting screen lives, so a dismissed dialog still follows the
        // count and sign-in for its next show(), and ends when that screen is destroyed.
        EventBus.getDefault().register(this@CommentDialog)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventBus.getDefault().unregister(this@CommentDialog)
            }
        })
    }

    /**
     * Example: shown at 1000 ms and focus lost at 4000 ms logs stay_time 3000. Resetting the time
     * to 0 then stops the later dismissal from logging the same interval again.
     */
    private fun trackStayTime() {
        if (lastShowTime <= 0L) {
            return
        }
        EventLogger.log(
            this,
            Event.create("comment_section_impression_staytime")
                .addParams("author_id", authorId)
                .addParams("item_id", itemId)
                .addParams("stay_time", System.currentTimeMillis() - lastShowTime)
        )
        lastShowTime = 0L
    }

    /**
     * The counters are reset before loadPage because getPageFor reads them. Both page-1 requests
     * start before the dialog is shown.
     */
    fun show() {
        hotPage = 1
        newPage = 1
        lastShowTime = System.currentTimeMillis()
        loadPage(itemId, getPageFor(SORT_HOT), SORT_HOT)
        loadPage(itemId, getPageFor(SORT_TIME), SORT_TIME)
        DialogUtils.safeShow(dialog)
        PageStack.onCreate(this as IPage)
        EventLogger.log(
            this,
            Event.create("go_comment_list")
                .addParams("item_id", itemId)
                .addParams("author_id", authorId)
        )
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * A new comment goes to the top of both lists. The time-sorted list receives the result of
     * myClone() rather than the same object. Setting DONE replaces an empty or failed state so the
     * inserted row becomes visible.
     */
    private fun insertComment(comment: DetailComment) {
        if (progress?.state != CommentProgressState.DONE) {
            progress?.state = CommentProgressState.DONE
        }
        listControllerHot.addItem(0, toCommentItem(comment))
        listControllerNew.addItem(0, toCommentItem(comment.myClone()))
        if (sortType == SORT_HOT) {
            hotList?.scrollToPosition(0)
        } else {
            newList?.scrollToPosition(0)
        }
    }

    private fun getPageFor(sortType: String): Int {
        return if (sortType == SORT_HOT) hotPage else newPage
    }

    /**
     * A null list counts as a failure. An empty page shows the load-more header and leaves the
     * counter unchanged. A non-empty page replaces the list on page 1 or appends on later pages,
     * then increments the counter. For example, hotPage 1 with 20 items replaces the hot list and
     * sets hotPage to 2.
     */
    private fun handleLoaded(
        list: List<DetailComment>?,
        requestPage: Int,
        sortType: String
    ) {
        if (list == null) {
            handleLoadFailure("", requestPage)
        } else {
            // Only the first page decides the overall progress state. Later pages never change it.
            if (requestPage == 1) {
                progress?.state =
                    if (list.isEmpty()) CommentProgressState.EMPTY else CommentProgressState.DONE
            }
            if (list.isEmpty()) {
                if (sortType == SORT_HOT) {
                    hotLoadMore?.showHeader()
                } else {
                    newLoadMore?.showHeader()
                }
            } else {
                if (sortType == SORT_HOT) {
                    hotLoadMore?.detachHeader()
                } else {
                    newLoadMore?.detachHeader()
                }
                val items = ArrayList<CommentReplyDraft>()
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val commentItem = toCommentItem(iterator.next())
                    items.add(commentItem)
                }
                when (requestPage) {
                    1 -> {
                        if (sortType == SORT_HOT) {
                            listControllerHot.replaceItems(items)
                        } else {
                            listControllerNew.replaceItems(items)
                        }
                    }
                    else -> {
                        if (sortType == SORT_HOT) {
                            listControllerHot.addItems(items)
                        } else {
                            listControllerNew.addItems(items)
                        }
                    }
                }
                if (sortType == SORT_HOT) {
                    hotPage++
                } else {
                    newPage++
                }
            }
        }
    }

    /**
     * On page 1 the whole view shows FAIL. On later pages, the header of the list for the
     * currently selected sort field is detached.
     */
    private fun handleLoadFailure(message: String, requestPage: Int) {
        if (requestPage == 1) {
            progress?.state = CommentProgressState.FAIL
        } else if (sortType == SORT_HOT) {
            hotLoadMore?.detachHeader()
        } else {
            newLoadMore?.detachHeader()
        }
    }

    /**
     * While a request is in flight, requests for later pages are dropped. A page-1 request always
     * proceeds and shows the ING progress state.
     */
    private fun loadPage(itemId: String, requestPage: Int, sortType: String) {
        if (loading && requestPage != 1) {
            return
        } else {
            loading = true
            if (requestPage == 1) {
                progress?.visible = true
                progress?.state = CommentProgressState.ING
            }
            dataSource.getComments(
                itemId,
                requestPage,
                sortType,
                callback = object : ResultCallback<List<DetailComment>> {
                    override fun onFailure(errorMessage: String?) {
                        loading = false
                        handleLoadFailure(errorMessage ?: "", requestPage)
                    }

                    override fun onSuccess(data: List<DetailComment>?) {
                        // A successful call with null data is handled as a failure with an empty
                        // message.
                        if (data == null) {
                            onFailure("")
                        } else {
                            loading = false
                            handleLoaded(data, requestPage, sortType)
                        }
                    }
                }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDeleted(event: ItemCommentPayload) {
        if (itemId == event.itemId) {
            // The removed comment together with its replies
            val deltaCount = event.content.comments_count + 1
            setCommentCount(commentCount - deltaCount)
            if (commentCount == 0) {
                progress?.state = CommentProgressState.EMPTY
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthChanged(event: AuthCredential) {
        refreshAvatar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentAdded(event: ReplyCommentPayload) {
        if (itemId == event.itemId) {
            setCommentCount(commentCount + 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentRemoved(event: CommentPayload) {
        if (itemId == event.itemId) {
            setCommentCount(commentCount - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemCommentList(event: ItemCommentList) {
        if (itemId == event.itemId) {
            setCommentCount(commentCount + 1)
            insertComment(event.commentList[event.commentList.size - 1])
        }
    }

    /**
     * Each sort gets its own adapter and content delegate, but both share one impression manager.
     * The layout manager and load-more manager are created only when they are missing.
     */
    private fun initAdapters() {
        listAdapterHot = ListAdapter(
            ListContext(context, this as ITrackHandler, impressionManager),
            listOf(
                CommentContentDelegate().apply {
                    impressionManager = this@CommentDialog.impressionManager
                }
            )
        ).apply {
            setEventBusProxy(CommentEventSubscriber())
        }
        listControllerHot = listAdapterHot.controller

        listAdapterNew = ListAdapter(
            ListContext(context, this as ITrackHandler, impressionManager),
            listOf(
                CommentContentDelegate().apply {
                    impressionManager = this@CommentDialog.impressionManager
                }
            )
        ).apply {
            setEventBusProxy(CommentEventSubscriber())
        }
        listControllerNew = listAdapterNew.controller
        if (hotList?.layoutManager == null) {
            hotList?.layoutManager = SafeLinearLayoutManager(context)
        }
        if (newList?.layoutManager == null) {
            newList?.layoutManager = SafeLinearLayoutManager(context)
        }
        if (hotLoadMore == null && hotList != null) {
            hotLoadMore = LoadMoreManager(
                context,
                listAdapterHot,
                hotList
            )
        }
        if (newLoadMore == null && newList != null) {
            newLoadMore = LoadMoreManager(
                context,
                listAdapterNew,
                newList
            )
        }
        // Both header holders request the next page for the selected sortType, which is the sort
        // whose list is currently attached.
        hotLoadMore?.setHeaderHolder {
            loadPage(
                itemId,
                getPageFor(sortType),
                sortType
            )
        }
        newLoadMore?.setHeaderHolder {
            loadPage(
                itemId,
                getPageFor(sortType),
                sortType
            )
        }
        // Called only after both adapters, controllers and load-more managers are set up.
        listAdapterHot.onCreate()
        listAdapterNew.onCreate()
    }

    /**
     * Every tracking event that passes through this page also carries the page info, item_id and
     * author_id.
     */
    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.addPageInfo(this as IPage)
        event?.addParams("item_id", itemId)
        event?.addParams("author_id", authorId)
    }

    /**
     * The editor opens only when the context is an Activity. It receives this dialog's item type,
     * author id and item id.
     */
    @Checkpoint(action = "comment", args = ["resume_action"], async = true, force = true, value = "login")
    private fun showCommentEdit() {
        if (context !is Activity) {
            return
        }
        val param = EditCommentParam().apply {
            itemType = this@CommentDialog.itemType
            itemUid = authorId
            itemId = this@CommentDialog.itemId
        }
        CMC.getService<IItemService>(IItemService::class.java).goCommentEditActivity(context as Activity, param, 201)
    }

    /**
     * Every list row is built here, both loaded and inserted ones. It wraps the comment together
     * with this dialog's current item id, item type and author id, and marks the row as selected.
     */
    private fun toCommentItem(comment: DetailComment): CommentReplyDraft {
        val item = CommentReplyDraft().apply {
            this.comment = comment
            hint = itemId
            content = itemType
            text = authorId
            selected = true
        }
        return item
    }

    companion object {
        private const val SORT_HOT = "hot"
        private const val SORT_TIME = "time"
        private const val DEFAULT_ITEM_ID = "0"
        private const val EMPTY_STRING = ""
    }

    /**
     * The page info is created once with the name "comment_list", and its branch page is refreshed
     * from branchPage on every call.
     */
    override fun getCurrentPageInfo(): PageInfo? {
        if (getPageInfo() == null) {
            setPageInfo(PageInfo.create("comment_list"))
        }
        getPageInfo()?.setBranchPage(branchPage)
        return getPageInfo()
    }
}
