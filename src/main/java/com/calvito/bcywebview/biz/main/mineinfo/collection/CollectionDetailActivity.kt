/*
 * Shows one collection's detail page: a header item followed by its works in a three-column grid,
 * fed through a FeedCoreAdapter whose pager reads the sort order, collection id and header from
 * one CollectionWorksModel. Every load first fetches the collection detail, makes it the list
 * header and updates the title, follow and owner controls, and only then appends or refreshes the
 * works. A null detail closes the page, and a failed detail request stops before any works are
 * requested. The owner gets edit, add, remove, sort, close, reopen, delete and cover-upload
 * actions, while other viewers get follow buttons, and everyone can share and copy the link. Sort
 * order and layout mode are saved in KV stores and restored at start, and EventBus events posted
 * by other pages trigger reloads or visibility updates.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.delegate.CollectionDelegates
import com.calvito.bcywebview.biz.main.mineinfo.collection.menu.CollectionMenu
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionPlaceholder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionEditEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionStatus
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionWorksModel
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionLayoutChangeEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionSortClickEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.view.CollectionSpacingDecoration
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.post.request.CollectionCreateRequest
import com.calvito.bcywebview.biz.post.request.CollectionRemoveItemsRequest
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter
import com.garnomex.commonbiz.feedcore.adapter.FeedPager
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.item.MenuItemContainer
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionCoverInfo
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.collection.CollectionDetailWrapper
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.commonbiz.model.collection.UpdateColletionWorks
import com.garnomex.commonbiz.service.collection.CollectionIdHolder
import com.garnomex.commonbiz.service.collection.CollectionKeyHolder
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.param.ShareImage
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.commonbiz.widget.text.FollowButton
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.tips.BcyTipsBubble
import com.garnomex.design.tips.TipsBubbleParameter
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.soundcloud.android.crop.CropConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollectionDetailActivity : BaseActivity() {

    companion object {
        const val PAGE_SIZE = 30
        const val REQUEST_CODE_CROP = 101
        /**
         * Held in the companion, so it is shared by every instance. initArgs resets it to false
         * before checking the uid, and each page restores its own value when it resumes.
         */
        var isOwner = false

        @JvmStatic
        fun start(context: Context, id: String?, uid: String?, source: String?, requestScene: String?) {
            start(context, id, uid, source, -1, requestScene)
        }

        @JvmStatic
        fun start(context: Context, id: String?, uid: String?, source: String?, forceSort: Int = -1, requestScene: String?) {
            // A null id starts nothing, so the page never opens without a collection id.
            if (id == null) return
            val intent = Intent(context, CollectionDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("uid", uid)
            intent.putExtra("source", source)
            intent.putExtra("force_sort", forceSort)
            intent.putExtra("requestScene", requestScene)
            context.startActivity(intent)
        }

        const val ENTRANCE_HELPER = "collection_helper"
    }

    // region fields

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Set in handleCropResult before the upload starts, and read again in the upload completion
     * callback; reading it before any crop result throws because it is lateinit.
     */
    private lateinit var localTempUri: Uri

    /**
     * Proxy controller obtained from feedCoreAdapter; every append, refresh, item lookup and
     * per-item update goes through it.
     */
    private lateinit var feedCoreController: FeedPager
    private lateinit var feedCoreAdapter: FeedCoreAdapter

    /**
     * Layout mode this page last applied. It is compared with the static
     * CollectionWorksModel.layoutMode after a refresh so that a change made elsewhere is picked
     * up. Values 1 and 2 map to "list" and "multiple" in the page info, and mode 2 adds the
     * spacing decoration.
     */
    private var showType: Int = 1
    private var collectionDetail: CollectionDetail? = null
    /**
     * Kept so that updateDecoration can remove the spacing decoration it added when the mode
     * leaves 2.
     */
    private var itemDecoration: CollectionSpacingDecoration? = null

    private val impressionManager = SimpleImpressionManager()

    // 记录上次阅读的作品id
    private var lastReadItemId: String? = null

    private lateinit var pageProgress: BcyProgress
    private lateinit var mRefresh: SmartRefreshRecycleView
    private lateinit var feedProgress: BcyProgress

    private lateinit var barMore: ImageView
    private lateinit var barPlus: ImageView
    private lateinit var barFollow: FollowButton
    private lateinit var barTitle: TextView
    private lateinit var bottomFollowTv: TextView
    private lateinit var bottomReadTv: TextView
    private lateinit var bottomEditTv: TextView
    /**
     * Set when a page load reports zero or fewer items. While it is true, initData and load-more
     * do nothing, and every refresh path resets it to false first.
     */
    private var reachedEnd = false
    private var collectionId: String = ""
    /**
     * Guards trackSerialDetail so the detail-view event is logged once per activity, not on every
     * reload.
     */
    private var detailLoaded: Boolean = false
    private var source: String? = ""
    private var initialFlag = true
    /**
     * Shared with the adapter as its model, so a change to sortOrder, the header or the request
     * scene takes effect on the next append or refresh.
     */
    private val sortState = CollectionWorksModel()
    /**
     * Last header visibility reported by the adapter (true while the header is on screen); it
     * decides whether the bar's plus and follow buttons may show.
     */
    private var barActionVisible = true
    /**
     * One-shot flag that makes setBarVisible skip the next header shown or hidden event (it still
     * records barActionVisible). It is set before refreshes, sort changes and back presses so that
     * the header events those cause don't toggle the bar buttons.
     */
    private var skipNextBarUpdate = false
    /**
     * Per-instance copy of the owner check, so that onResume can put the shared isOwner back after
     * another instance of this page changed it.
     */
    private var ownerOfPage = false

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // The order matters. initArgs sets isOwner, sortState and layoutMode, which initUi reads.
        // initUi assigns the lateinit views that initActionbar and initAction attach listeners to.
        // initData needs the adapter that initUi creates.
        setContentView(R.layout.activity_detail_collection)
        initArgs()
        initUi()
        initActionbar()
        initData()
        initAction()

        // Registered only after setup, so no subscriber runs against uninitialized views;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity", "onCreate", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity", "onResume", true)
        super.onResume()
        isOwner = ownerOfPage
        impressionManager.resumeImpressions()
        // On return from a work's detail page the last-read item may have changed, so the read
        // button is rebuilt. This is skipped until a detail has loaded, because the button
        // compares against collectionDetail.
        if (collectionDetail != null) {
            lastReadItemId = CMC.getService(ICollectionService::class.java).getLastReadItem(collectionId)
            refreshReadButton(lastReadItemId, collectionDetail?.firstItemId)
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity", "onResume", false)
    }

    override fun onPause() {
        super.onPause()
        impressionManager.pauseImpressions()
    }

    // region setup

    override fun initArgs() {
        isOwner = false
        collectionId = intent.getStringExtra("id").orEmpty()
        source = intent.getStringExtra("source")
        val forceSort = intent.getIntExtra("force_sort", -1)
        // forceSort 100 gives sortOrder 0, and 101 gives 1. With -1 and source "collection_helper"
        // the order is 1. Otherwise it is 1 only when the saved user option is 101, and 0 for any
        // other saved value.
        sortState.sortOrder = if (isNotDefaultSort(forceSort)) 0 else 1
        val userId = intent.getStringExtra("uid")
        // The page counts as the owner's only when a uid was passed and the session reports it as
        // the current user; a missing uid means non-owner.
        if (userId != null && SessionManager.getInstance().isSelf(userId)) {
            isOwner = true
        }
        ownerOfPage = isOwner
        sortState.setCollectionId(collectionId)
        sortState.requestScene = intent.getStringExtra("requestScene")
        // The saved layout mode (default 1) is copied into the static
        // CollectionWorksModel.layoutMode, which updateDecoration and reloadFeeds read.
        showType = KV.defaultKV().getInt("kv_key_new_collection_show_type", 1)
        CollectionWorksModel.layoutMode = showType
    }

    override fun initActionbar() {
        findViewById<ImageView>(R.id.base_action_bar_home)
                .setOnClickListener { finish() }
        // barMore, barPlus and barFollow are assigned in initUi, which is why onCreate calls
        // initUi before this method.
        barMore.setOnClickListener { onMoreClick() }
        // Opens the add-work page in its default mode for this collection; the works list
        // refreshes when that page posts UpdateColletionWorks.
        barPlus.setOnClickListener { _ ->
            CollectionAddWorkActivity.start(context, CollectionAddWorkActivity.defaultType, collectionId)
            EventLogger.log(this, Event.create("click_add_to_serial"))
        }
        barFollow.setOnClickListener { onBarFollowClick(it) }
    }

    override fun initUi() {
        barMore = findViewById(R.id.base_action_bar_more)
        barPlus = findViewById(R.id.base_action_bar_plus)
        barFollow = findViewById(R.id.bar_follow)
        barTitle = findViewById(R.id.bar_collection_title)
        bottomFollowTv = findViewById(R.id.collection_follow_tv)
        bottomReadTv = findViewById(R.id.collection_read_tv)
        bottomEditTv = findViewById(R.id.collection_edit_tv)

        feedProgress = findViewById(R.id.rank_progress)
        // feedProgress covers the works list and starts in the loading state. Its retry clears
        // reachedEnd so that initData does not return early.
        feedProgress.visible = true
        feedProgress.setOnRetryListener {
            feedProgress.state = ProgressState.ING
            reachedEnd = false
            initData()
        }
        feedProgress.state = ProgressState.ING

        mRefresh = findViewById(R.id.refresh_view)
        mRecyclerView = mRefresh.refreshableView

        // The adapter pages through sortState, so the sort order and header set there decide what
        // the next request returns.
        feedCoreAdapter = FeedCoreAdapter(
            sortState,
            ListContext(context, this, impressionManager),
            CollectionDelegates.createDelegates()
        )
        feedCoreController = feedCoreAdapter.getProxyController()
        mRecyclerView.adapter = feedCoreAdapter
        // Three-column grid. The span size lookup comes from the adapter, so the header and the
        // works can take different widths.
        val layoutManager = SafeGridLayoutManager(context, 3)
        layoutManager.setSpanSizeLookup(feedCoreAdapter.createSpanSizeLookup(3, 3))
        mRecyclerView.layoutManager = layoutManager

        pageProgress = findViewById(R.id.common_progress)
        // pageProgress covers detail loading and is set to FAIL only when loadDetail fails.
        // Retrying hides it and runs the whole detail-then-works load again.
        pageProgress.setOnRetryListener {
            pageProgress.state = ProgressState.DONE
            reachedEnd = false
            initData()
        }
        pageProgress.state = ProgressState.DONE
        // The tip anchors to barMore, so it must run after barMore is assigned above.
        showSortTips()
        updateDecoration()

        // Follow and edit controls start hidden; loadDetail shows them once the detail says
        // whether the collection is followed or closed. The bottom follow text is shown only to
        // non-owners.
        barFollow.visibility = View.GONE
        bottomEditTv.visibility = View.GONE
        if (isOwner) {
            bottomFollowTv.visibility = View.GONE
        } else {
            bottomFollowTv.visibility = View.VISIBLE
        }
    }

    override fun initData() {
        // After the last page has been reached, a retry or repeated call loads nothing; reloadData
        // and the refresh listener clear the flag first.
        if (reachedEnd) {
            return
        }
        loadDetail {
            loadFeeds()
        }
    }

    override fun onBackPressed() {
        // Suppresses the header-visibility change that may arrive while the page is closing.
        skipNextBarUpdate = true
        super.onBackPressed()
    }

    /**
     * Full reload: it fetches the detail again and then replaces the works from the first page.
     * Used after edits, removals, cover changes and works updates.
     */
    private fun reloadData() {
        reachedEnd = false
        loadDetail {
            reloadFeeds()
        }
    }

    /**
     * Requests the detail with the session token and collection id. onLoaded runs only on a
     * non-null result, after the header, follow state, title and edit button are updated, so works
     * always load against a fresh header.
     */
    private fun loadDetail(onLoaded: () -> Unit) {
        val retrofitCaller = BCYCaller.getService(CollectionApi::class.java)
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
        BCYCaller.call(retrofitCaller.getCollectionDetail(request), object : BCYDataCallback<CollectionDetailWrapper>() {
            override fun onDataResult(data: CollectionDetailWrapper?) {
                pageProgress.state = ProgressState.DONE
                // The detail's isPositiveSort is true exactly when sortOrder is 0, and it is set
                // on every load so the header reflects the current order.
                collectionDetail = data?.detail?.also {
                    it.isPositiveSort = sortState.sortOrder == 0
                }
                collectionDetail?.showType = showType
                // A response without a detail closes the page instead of showing an empty header;
                // onLoaded is not called.
                if (collectionDetail == null) {
                    finish()
                    return
                }
                sortState.setHeaderCollection(collectionDetail)
                setFollowState(collectionDetail?.followed == true)
                barTitle.text = collectionDetail?.title
                updateEditVisibility()
                // Tracking needs the loaded title and id, so it waits for the first successful
                // detail.
                if (!detailLoaded) {
                    detailLoaded = true
                    trackSerialDetail()
                }
                onLoaded()
            }

            // On error only pageProgress changes to FAIL; onLoaded is skipped, so no works are
            // requested until retry.
            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                pageProgress.state = ProgressState.FAIL
            }
        })
        // Reads the locally stored last-read item for this collection right after the request is
        // issued, not inside the callback.
        lastReadItemId = CMC.getService(ICollectionService::class.java).getLastReadItem(collectionId)
    }

    /**
     * Looks up the last-read item through IItemService. If that item belongs to this collection,
     * the button says "continue reading" and opens it with its type, and the list marks it.
     * Otherwise, or on failure, the button says "start reading" and opens the first item.
     */
    private fun refreshReadButton(itemId: String?, firstItemId: String?) {
        CMC.getService(IItemService::class.java).getItemDataAndCache(itemId, object : IItemService.ItemDataCallback {
            override fun onSuccess(complex: Complex?) {
                // The collection id of the fetched item is compared with the loaded detail's id; a
                // last-read item from another collection falls back to the first item.
                if (complex?.collection_data?.collection_id == collectionDetail?.collectionId) {
                    bottomReadTv.setText(R.string.collection_continue_read)
                    bindReadButton(itemId, complex?.type)
                    refreshLastReadMark()
                } else {
                    bottomReadTv.setText(R.string.collection_start_read)
                    bindReadButton(obtainFirstItemId())
                }
            }

            override fun onFailure() {
                bottomReadTv.setText(R.string.collection_start_read)
                bindReadButton(obtainFirstItemId())
            }

            // When the detail has no first item id, position 1 (the first item after the header)
            // is used, but only when sortOrder is 0 and that item is a work. The id is then cached
            // into the detail. In every other case firstItemId is returned unchanged, even if it
            // is null or empty.
            private fun obtainFirstItemId(): String? {
                if (firstItemId.isNullOrEmpty()) {
                    val item = feedCoreController.getItemByAdapterPosition(1)
                    if (sortState.sortOrder == 0 && item is CollectionHolderData) {
                        collectionDetail?.firstItemId = item.feed.item_detail?.item_id
                        return item.feed.item_detail?.item_id
                    }
                }
                return firstItemId
            }
        })
    }

    /**
     * Replaces the click listener on every call, so the button always opens the item from the
     * latest refresh. A null type is passed on to goDetail as is.
     */
    private fun bindReadButton(itemId: String?, type: String? = null) {
        bottomReadTv.setOnClickListener {
            CMC.getService(IItemService::class.java).goDetail(this, type, itemId, null, null, false)
            EventLogger.log(this, Event.create("click_start"))
        }
    }

    /**
     * Walks every loaded item. The one whose id equals lastReadItemId gets the
     * "collection_last_read" payload and showLastRead true; every other item gets an empty payload
     * and false, which clears a mark left by an earlier read.
     */
    private fun refreshLastReadMark() {
        for (item in feedCoreController.items) {
            val data = item as? CollectionHolderData
            val itemId = data?.feed?.item_detail?.item_id
            if (itemId == lastReadItemId) {
                feedCoreController.updateItem(item, "collection_last_read")
                data?.showLastRead = true
            } else {
                feedCoreController.updateItem(item, "")
                data?.showLastRead = false
            }
        }
    }

    /**
     * Appends the next page. The plus button is updated first because the detail's closed flag may
     * have just changed.
     */
    private fun loadFeeds() {
        updatePlusVisibility()
        feedCoreController.appendMore { success, count ->
            onFeedPageLoaded(success, count)
        }
    }

    /**
     * Replaces the works from the first page, keeping the current header in sortState. Unlike
     * reloadData it does not fetch the detail again.
     */
    private fun reloadFeeds() {
        feedProgress.state = ProgressState.ING
        updatePlusVisibility()
        feedCoreController.refresh { success, count ->
            if (showType != CollectionWorksModel.layoutMode) {
                showType = CollectionWorksModel.layoutMode
                collectionDetail?.showType = CollectionWorksModel.layoutMode
                updateDecoration()
            }
            onFeedPageLoaded(success, count)
        }
    }

    /**
     * Shared completion for append and refresh. It ends the refresh and load-more animations, sets
     * feedProgress and decides whether the read button shows and whether paging has ended.
     */
    private fun onFeedPageLoaded(success: Boolean, loadedCount: Int) {
        // 只加载到合集头部时
        if (success && loadedCount == 1) {
            // This branch is chosen by a successful count of 1 with the header at position 0. Only
            // when the whole list is that header is it marked empty. Any page entering this branch
            // hides the read button and leaves reachedEnd unchanged.
            if (feedCoreController.getItemByAdapterPosition(0) is CollectionDetail) {
                mRefresh.finishRefresh()
                if (feedCoreController.items.size == 1) {
                    mRecyclerView.post { showEmptyFeed() }
                }
                mRefresh.finishLoadMore()
                feedProgress.state = ProgressState.DONE
                bottomReadTv.visibility = View.GONE
                return
            }
        }
        bottomReadTv.visibility = View.VISIBLE
        // A page with zero items ends paging. Example: after three full pages an append returns 0,
        // so reachedEnd becomes true and later load-more calls do nothing until a refresh resets
        // it.
        if (loadedCount <= 0) {
            reachedEnd = true
            mRefresh.finishRefresh()
        } else {
            mRefresh.finishRefresh()
            refreshReadButton(lastReadItemId, collectionDetail?.firstItemId)
        }
        mRefresh.finishLoadMore()
        // The last-read mark is posted so it runs after the adapter has applied the new items; a
        // failed load leaves the marks as they were and shows FAIL.
        val state = if (success) {
            mRecyclerView.post { refreshLastReadMark() }
            ProgressState.DONE
        } else {
            ProgressState.FAIL
        }
        feedProgress.state = state
    }

    /**
     * Rebinds the header with the "collection_empty" payload. It is posted from onFeedPageLoaded
     * so the header item is already in the adapter.
     */
    private fun showEmptyFeed() {
        feedCoreController.updateItem(feedCoreController.getItemByAdapterPosition(0), "collection_empty")
    }

    // endregion

    // region actions

    override fun initAction() {
        // Pull-to-refresh reloads only the works: it clears reachedEnd, sets the header again from
        // the cached detail and skips the bar update that the refresh causes.
        mRefresh.setOnRefreshListener(com.scwang.smartrefresh.layout.f.d {
            reachedEnd = false
            skipNextBarUpdate = true
            sortState.setHeaderCollection(collectionDetail)
            reloadFeeds()
        })
        // Load-more is ignored after the last page; reachedEnd is cleared only by the refresh
        // paths.
        mRefresh.setOnLoadMoreListener(com.scwang.smartrefresh.layout.f.b {
            if (!reachedEnd) {
                loadFeeds()
            }
        })
        bottomFollowTv.setOnClickListener { onBarFollowClick(it) }
        bottomEditTv.setOnClickListener {
            collectionDetail?.let {
                CollectionCreateActivity.startWithDetail(this, it)
            }
        }
        // Handles item actions raised by the list: removal from the collection goes through a
        // confirmation list, and header shown or hidden events drive the action bar. Every action
        // type returns false, including the handled ones.
        feedCoreAdapter.setActionConsumer { holder, action ->
            when (action.type) {
                FeedActionTypes.FeedListActionTypes.REMOVE_FROM_COLLECTION -> {
                    showRemoveWorkDialog {
                        (holder.data as? CollectionHolderData)?.feed?.let { removeWork(it) }
                    }
                }

                FeedActionTypes.FeedListActionTypes.HEADER_SHOWN -> {
                    setBarVisible(true)
                }

                FeedActionTypes.FeedListActionTypes.HEADER_HIDDEN -> {
                    setBarVisible(false)
                }
            }
            false
        }
    }

    private fun showRemoveWorkDialog(callback: () -> Unit) {
        ListDialog.Builder(this)
                .addItem(getString(R.string.remove_work_from_collection)) {
                    callback.invoke()
                }
                .create()
                .safeShow()
    }

    /**
     * isUp is true when the header is visible. The owner's plus button follows it unless the
     * collection is closed, and owners never see the title or follow button in the bar. For other
     * viewers the title and follow button appear only once the header scrolls away.
     */
    private fun setBarVisible(isUp: Boolean) {
        barActionVisible = isUp
        // The flag is consumed here, so exactly one header event is skipped, but barActionVisible
        // still records it.
        if (skipNextBarUpdate) {
            skipNextBarUpdate = false
            return
        }
        val closed = collectionDetail?.closed == true
        if (isOwner && !closed) {
            barPlus.visibility = if (isUp) View.VISIBLE else View.GONE
        }

        if (isOwner) {
            return
        }
        if (isUp) {
            barTitle.visibility = View.GONE
            barFollow.visibility = View.GONE
        } else {
            // Leaves the bar alone if follow is already shown, so repeated hidden events don't
            // reset it.
            if (barFollow.visibility == View.VISIBLE) {
                return
            }
            barTitle.visibility = View.VISIBLE
            // Example: a non-owner who hasn't followed scrolls past the header, so the title shows
            // and the follow button resets to unfollowed and shows; if already following, only the
            // title shows.
            barFollow.visibility = if (collectionDetail?.followed == true) {
                View.GONE
            } else {
                barFollow.setFollowed(false)
                View.VISIBLE
            }
        }
    }

    /**
     * Edit is offered only to the owner of an open collection; a missing detail counts as open.
     */
    private fun updateEditVisibility() {
        val closed = collectionDetail?.closed == true
        bottomEditTv.visibility = if (isOwner && !closed) View.VISIBLE else View.GONE
    }

    /**
     * Plus shows only for the owner of an open collection while the header is visible, matching
     * the rule in setBarVisible.
     */
    private fun updatePlusVisibility() {
        val closed = collectionDetail?.closed == true
        barPlus.visibility = if (!isOwner || closed || !barActionVisible) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Removes one work from the collection. A closed or not yet loaded collection is refused with
     * a toast before any request.
     */
    private fun removeWork(feed: Feed) {
        val detail = collectionDetail
        if (detail == null || detail.closed) {
            Toast.makeText(context, getString(R.string.collection_toast_item_closed), Toast.LENGTH_SHORT).show()
            return
        }
        val itemId = feed.item_detail.item_id
        val ids = arrayListOf(itemId)
        val retrofitCaller = BCYCaller.getService(CollectionApi::class.java)
        val request = CollectionRemoveItemsRequest.newInstance()
                .setSessionKey(SessionManager.getInstance().userSession.token)
                .setCollectionId(collectionId)
                .setItemIds(ids)
        // On success the page reloads both detail and works, since counts and first item may
        // change, and other lists are told to update. Failures fall through to the default
        // callback handling.
        BCYCaller.call(retrofitCaller.removeCollectionWorks(request), object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                reloadData()
                Toast.makeText(context, getString(R.string.collection_toast_tip_removed),
                        Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(UpdateCollectionList())
            }
        })
    }

    /**
     * Follows or unfollows based on the cached followed flag; the view argument is not used.
     * Neither call changes the UI directly: the result arrives through the EventBus subscribers
     * below.
     */
    private fun onBarFollowClick(v: View?) {
        if (collectionDetail?.followed == true) {
            unfollowCollection()
        } else {
            followCollection()
        }
    }

    /**
     * Logged-out users are sent to the login page and nothing else happens.
     */
    private fun followCollection() {
        if (!SessionManager.getInstance().isLogin) {
            CMC.getService(IAccountService::class.java).goLoginPage(this, null)
            return
        }
        CMC.getService(ICollectionService::class.java).followCollection(collectionId, this, null)
    }

    /**
     * Only events for this page's collection apply; the header, bar and bottom follow text update
     * through setFollowState.
     */
    @Subscribe
    fun onCollectionFollowed(holder: CollectionIdHolder?) {
        if (holder?.collectionId == collectionDetail?.collectionId) {
            setFollowState(true)
        }
    }

    /**
     * An unfollow also tells other collection lists to update; the follow event does not.
     */
    @Subscribe
    fun onCollectionUnfollowed(holder: CollectionKeyHolder?) {
        if (holder?.collectionId == collectionDetail?.collectionId) {
            setFollowState(false)
            EventBus.getDefault().post(UpdateCollectionList())
        }
    }

    /**
     * Does nothing for the owner, so the owner's detail keeps its followed flag as loaded. The bar
     * follow button shows only while the header is hidden and the collection is not followed.
     */
    private fun setFollowState(isFollowed: Boolean) {
        if (isOwner) {
            return
        }
        collectionDetail?.followed = isFollowed
        barFollow.setFollowed(isFollowed)
        barFollow.visibility = if (barActionVisible || isFollowed) {
            View.GONE
        } else {
            View.VISIBLE
        }
        bottomFollowTv.setText(if (isFollowed) R.string.followed else R.string.collection_detail_follow)
    }

    private fun unfollowCollection() {
        if (!SessionManager.getInstance().isLogin) {
            CMC.getService(IAccountService::class.java).goLoginPage(this, null)
            return
        }
        CMC.getService(ICollectionService::class.java).unFollowCollection(collectionId, this, null)
    }

    /**
     * Builds the share sheet: share platforms, then the common share items, then this page's menu.
     * Menu items not handled by the share handler go to handleMenuItem.
     */
    private fun onMoreClick() {
        ShareMenuBuilder.create(this)
            .addItem(object : SharePlatformClickHandler() {
                override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
                    val detail = collectionDetail
                    if (detail != null) {
                        // The share uses parameters for the chosen platform, with a fallback built
                        // from the Weibo-style parameters, and is logged only when a detail is
                        // loaded.
                        ShareAssist.with(this@CollectionDetailActivity as Activity)
                            .with(buildShareParam(detail, platform))
                            .fallback(ShareFallbackBuilder.build(this@CollectionDetailActivity as Context,
                                platform, buildShareParam(detail, SharePlatforms.WEIBO)))
                            .platform(platform)
                            .share()
                        logShare(platform)
                    }
                    // Returns false after sharing, as for platforms clicked before the detail
                    // loads.
                    return false
                }

                override fun onUnhandledItemClick(item: MenuItem2): Boolean {
                    return handleMenuItem(item)
                }
            })
            .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
            .addItems(buildMenu())
            .show(MoreSelectTrackHandler(this))
    }

    /**
     * Maps menu item ids to actions and returns true for every id it handles, false for others.
     */
    private fun handleMenuItem(item: MenuItem2): Boolean {
        return when (item.getId()) {
            // Opens the sort page for this collection.
            107 -> {
                CollectionSortActivity.start(context, collectionId)
                true
            }

            // Opens the edit page with the loaded detail; if none has loaded, nothing opens but
            // the click is still treated as handled.
            101 -> {
                collectionDetail?.let {
                    CollectionCreateActivity.startWithDetail(context, it)
                }
                true
            }

            // Opens the add-work page in its remove mode.
            102 -> {
                CollectionAddWorkActivity.start(context, CollectionAddWorkActivity.removeType, collectionId)
                true
            }

            // One id toggles state: a closed collection is reopened at once, while closing an open
            // one needs confirmation first.
            103 -> {
                if (collectionDetail?.closed == true) {
                    reopenCollection()
                } else {
                    ConfirmDialog.Builder(context)
                        .setTitleString(getString(R.string.collection_detail_finish_title))
                        .setDescString(getString(R.string.collection_detail_finish_tip))
                        .setActionString(getString(R.string.collection_detail_finish_confirm))
                        .setCancelString(getString(R.string.mydialog_cancel))
                        .setActionClickListener { closeCollection() }
                        .create()
                        .safeShow()
                }
                true
            }

            // Deletion always asks first; the message is formatted with the title, which may be
            // null if the detail never loaded.
            104 -> {
                val msg = String.format(getString(R.string.collection_tip_delete_confirm), collectionDetail?.title)
                ConfirmDialog.Builder(context)
                    .setDescString(msg)
                    .setActionString(getString(R.string.confirm))
                    .setCancelString(getString(R.string.mydialog_cancel))
                    .setActionClickListener { deleteCollection() }
                    .create()
                    .safeShow()
                true
            }

            else -> false
        }
    }

    /**
     * Builds the share content for one platform. The cover falls back to a default image string
     * resource when empty, and the description falls back to a formatted view count and work count
     * when there is no intro.
     */
    private fun buildShareParam(data: CollectionDetail, plat: SharePlatforms.Plat?): ShareTextWithImageParam {
        var cover = if (TextUtils.isEmpty(data.cover)) {
            getString(R.string.collection_default_avatar)
        } else {
            data.cover
        }
        if (cover == null) {
            cover = ""
        }
        // The user name is read from collectionDetail, not from data; onMoreClick passes that same
        // object.
        val userName = collectionDetail?.user?.uname
        val link = getString(R.string.collection_path, data.collectionId)
        var desc = if (TextUtils.isEmpty(data.intro)) {
            String.format(getString(R.string.collection_list_detail), data.pv, data.articleNum)
        } else {
            data.intro
        }
        // For Weibo the user, title, description and link are packed into one content text, and
        // the title and link fields are empty. Other platforms get a title of the form "📖 <user> 的
        // <title>", the description and the link as separate fields.
        if (SharePlatforms.WEIBO == plat) {
            val contentWithLink = String.format(getString(R.string.collection_share_weibo_content),
                userName, data.title, desc, link)
            return ShareTextWithImageParam("", contentWithLink, "", ShareImage(cover))
        } else {
            return ShareTextWithImageParam("📖 $userName 的 ${data.title}", desc, link, ShareImage(cover))
        }
    }

    /**
     * The entrance parameter is added only when the page was opened with a non-empty source.
     */
    private fun logShare(plat: SharePlatforms.Plat?) {
        val event = Event.create("share")
                .addParams("set_id", collectionDetail?.collectionId)
                .addParams("set_name", collectionDetail?.title)
                .addParams("platform", plat?.name)
                .addParams("share_type", "serial")
        if (!source.isNullOrEmpty()) {
            event.addParams("entrance", source)
        }
        EventLogger.log(this, event)
    }

    /**
     * Owner entries depend on state, and a missing detail counts as open. Open: edit, sort if more
     * than two adapter items, remove if more than one, close, delete. Closed: only reopen.
     * Copy-link is added for everyone.
     */
    private fun buildMenu(): MenuItemContainer<MenuItem2> {
        val builder = MenuItemGroupBuilder(this)
        if (isOwner) {
            if (collectionDetail == null || !collectionDetail!!.closed) {
                builder.addItemSpec(CollectionMenu.editItem)
            }
            val closed = collectionDetail != null && collectionDetail!!.closed
            // Item count includes the header, so more than 2 means at least two works to reorder;
            // with header plus one work, only remove appears.
            if (!closed && feedCoreController.itemCount > 2) {
                builder.addItemSpec(CollectionMenu.sortItem)
            }
            if (collectionDetail == null || !collectionDetail!!.closed) {
                if (feedCoreController.itemCount > 1) {
                    builder.addItemSpec(CollectionMenu.removeItem)
                }
            }
            if (collectionDetail != null && collectionDetail!!.closed) {
                builder.addItemSpec(CollectionMenu.reopenItem)
            } else {
                builder.addItemSpec(CollectionMenu.closeItem)
            }
            if (collectionDetail == null || !collectionDetail!!.closed) {
                builder.addItemSpec(CollectionMenu.deleteItem)
            }
        }
        builder.addItemSpec(CollectionMenu.copyLinkItem)
        return builder.build()
    }

    /**
     * On success other lists are told to update and this page closes; nothing is shown on failure
     * beyond the default callback handling.
     */
    private fun deleteCollection() {
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
        val apiService = BCYCaller.getService(CollectionApi::class.java)
        BCYCaller.call(apiService.deleteCollection(request), object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                EventBus.getDefault().post(UpdateCollectionList())
                finish()
            }
        })
    }

    /**
     * Close and reopen send the same parameters to different endpoints; the results go to
     * CollectionAddCallback and CollectionRemoveCallback, not to this method.
     */
    private fun closeCollection() {
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
        val apiService = BCYCaller.getService(CollectionApi::class.java)
        BCYCaller.call(apiService.closeCollection(request), CollectionAddCallback())
    }

    private fun reopenCollection() {
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
        val apiService = BCYCaller.getService(CollectionApi::class.java)
        BCYCaller.call(apiService.reopenCollection(request), CollectionRemoveCallback())
    }

    // endregion

    // region crop/upload

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results are handled, and of those only the crop request started from
        // onCoverEditRequested.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_CROP) {
            handleCropResult(data)
        }
    }

    /**
     * Uploads a cropped cover. It stops with a toast when there is no network, and stops quietly
     * when the crop gives no output or an empty path.
     */
    private fun handleCropResult(data: Intent?) {
        if (!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first))
            return
        }
        try {
            // The output is stored in localTempUri first, because the upload callback checks that
            // path again.
            val uri = com.soundcloud.android.crop.Crop.getOutput(data) ?: return
            localTempUri = uri
            if (localTempUri.path?.isEmpty() == true) return

            val uploadStruct = UploadFileStruct()
            uploadStruct.filePath = localTempUri.path
            uploadCover(1, arrayOf(uploadStruct), "collection")
        } catch (e: Exception) {
        }
    }

    /**
     * Starts the upload plugin with the given mode, files and source tag. A single failure shows a
     * toast. A completed upload with a non-empty image uri, while the local path is still set,
     * becomes the new cover through editCover.
     */
    private fun uploadCover(mode: Int, imageListArr: Array<UploadFileStruct>, from: String) {
        val uploadService = CMC.getPluginService(UploadServiceApi::class.java)
        uploadService.startUploadImageService(mode, imageListArr, from,
            object : IUploadImageListener() {
                override fun onSingleFail(struct: UploadFileStruct) {
                    MyToast.show(context, getString(R.string.failtouploadavatar))
                }

                override fun onSingleComplete(struct: UploadFileStruct) {
                    try {
                        // A completed struct without image info ends handling; width and height
                        // are truncated to Int for the cover info.
                        val imageInfo = struct?.imageInfo ?: return
                        val coverInfo = CollectionCoverInfo()
                        coverInfo.uri = imageInfo.uri
                        coverInfo.width = imageInfo.width.toInt()
                        coverInfo.height = imageInfo.height.toInt()
                        val imageType = struct.fileType
                        if (imageInfo.uri.isNullOrEmpty()) return
                        if (localTempUri.path.isNullOrEmpty()) return
                        editCover(coverInfo, imageType)
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * The edit endpoint receives the whole collection, so title, intro and tag names are copied
     * from the loaded detail and only the cover is new. Without a loaded detail nothing is sent.
     */
    private fun editCover(cover: CollectionCoverInfo, fileType: String) {
        val detail = collectionDetail ?: return
        val tags = ArrayList<String>()
        detail.tags?.forEach { tags.add(it.name) }
        val apiService = BCYCaller.getService(CollectionApi::class.java)
        val request = CollectionCreateRequest.newInstance()
                .setCollectionId(detail.collectionId)
                .setSessionKey(SessionManager.getInstance().userSession.token)
                .setTitle(detail.title)
                .setIntro(detail.intro)
                .setCover(cover, fileType)
                .setTags(tags)
        // Success updates other lists and reloads this page so the header shows the new cover; an
        // error shows the server message.
        BCYCaller.call(apiService.editCollection(request), object : BCYDataCallback<CollectionDetailWrapper>() {
            override fun onDataResult(data: CollectionDetailWrapper?) {
                EventBus.getDefault().post(UpdateCollectionList())
                reloadData()
            }

            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    // endregion

    // region tracking

    private fun trackSerialDetail() {
        // Both id and title must be present or the event is skipped; loadDetail calls this only
        // once per activity.
        val collectionId = collectionDetail?.collectionId ?: return
        val collectionTitle = collectionDetail?.title ?: return
        val event = Event.create("go_serial_detail")
                .addParams("set_id", collectionId)
                .addParams("set_name", collectionTitle)
        if (!source.isNullOrEmpty()) {
            event.addParams("entrance", source)
        }
        EventLogger.log(this, event)
    }

    /**
     * Adds author, collection id and name to every event handled by this page, after the base
     * class has handled it; with no detail loaded these values are null.
     */
    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.addParams("author_id", collectionDetail?.user?.uid)
        event?.addParams("set_id", collectionDetail?.collectionId)
        event?.addParams("set_name", collectionDetail?.title)
    }

    // endregion

    private fun updateDecoration() {
        // Mode 2 adds a spacing decoration and remembers it; any other mode removes the remembered
        // one. Called at setup and after a refresh that changed the mode.
        val mode = CollectionWorksModel.layoutMode
        if (mode == 2) {
            CollectionSpacingDecoration(this).let {
                itemDecoration = it
                mRecyclerView.addItemDecoration(it)
            }
            return
        }
        if (itemDecoration != null) {
            mRecyclerView.removeItemDecoration(itemDecoration!!)
            itemDecoration = null
        }
    }

    /**
     * The page info object is created once and reused. Each call replaces the last-read item and
     * the layout type: 1 is "list", 2 is "multiple", anything else is "single".
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("serial_detail")
        }

        currentPageInfo.addOrReplaceParams("last_read_item_id", lastReadItemId)
        val layoutType = when (showType) {
            1 -> "list"
            2 -> "multiple"
            else -> "single"
        }
        currentPageInfo.addOrReplaceParams("layout_type", layoutType)
        return currentPageInfo
    }

    /**
     * Saves the current layoutMode for the next start and refreshes the works. showType is left
     * unchanged here, so the refresh callback detects the new mode and updates the decoration.
     */
    @Subscribe
    fun onSortOptionChanged(event: CollectionLayoutChangeEvent) {
        reachedEnd = false
        sortState.setHeaderCollection(collectionDetail)
        KV.defaultKV().put("kv_key_new_collection_show_type", CollectionWorksModel.layoutMode)
        reloadFeeds()
    }

    /**
     * Works added or removed on another page require a full reload of detail and works.
     */
    @Subscribe
    fun onWorksUpdated(event: UpdateColletionWorks) {
        reloadData()
    }

    /**
     * An edit of the collection's fields reloads the header and works.
     */
    @Subscribe
    fun onCollectionChanged(event: CollectionEditEvent) {
        reloadData()
    }

    /**
     * Applies a new closed state without a reload, updating only the owner's plus and edit
     * controls.
     */
    @Subscribe
    fun onClosedChanged(event: CollectionStatus) {
        collectionDetail?.closed = event.status
        updatePlusVisibility()
        updateEditVisibility()
    }

    /**
     * Opens the photo picker with a square crop for owners only; the result comes back through
     * onActivityResult with REQUEST_CODE_CROP.
     */
    @Subscribe
    fun onCoverEditRequested(event: CollectionPlaceholder) {
        if (!isOwner) return
        PhotoActivity.startActivityForResult(
            this, true, CropConfig().asSquare(), "collection", null, REQUEST_CODE_CROP
        )
    }

    /**
     * Flips the sort order, refreshes the works from the first page and logs "down" when the
     * returned order is 0. The next header event is skipped because the refresh moves the header.
     */
    @Subscribe
    fun onSortClicked(event: CollectionSortClickEvent) {
        skipNextBarUpdate = true
        val order = sortState.toggleSortOrder()
        sortState.setHeaderCollection(collectionDetail)
        reachedEnd = false
        reloadFeeds()
        EventLogger.log(this, Event.create("click_button")
                .addParams("button_type", "sort")
                .addParams("click_status", if (order == 0) "down" else "up"))
        // The saved value follows the new order: sortOrder 0 stores 100 and 1 stores 101.
        // isNotDefaultSort reads it back at the next start, so the choice persists unless
        // force_sort or the helper entrance overrides it.
        saveUserSortOption(if (sortState.sortOrder == 0) 100 else 101)
    }

    /**
     * Decides in order: force_sort 100 or 101 wins, then the "collection_helper" entrance, then
     * the saved user option. Example: no force_sort, another source, saved 101, so the result is
     * false and initArgs sets sortOrder 1.
     */
    private fun isNotDefaultSort(forceSort: Int): Boolean {
        return when {
            forceSort == 100 -> true
            forceSort == 101 -> false
            TextUtils.equals(source, ENTRANCE_HELPER) -> false
            loadUserSortOption() == 101 -> false
            else -> true
        }
    }

    /**
     * Stored in its own KV instance under one key; only 100 and 101 are written here.
     */
    private fun saveUserSortOption(order: Int) {
        KV.withID("kv_collection_user_sort").put("kv_key_collection_user_sort", order)
    }

    private fun loadUserSortOption(): Int {
        return KV.withID("kv_collection_user_sort").getInt("kv_key_collection_user_sort")
    }

    /**
     * The tip bubble shows on every start until it is dismissed once; only dismissal clears the
     * flag.
     */
    private fun showSortTips() {
        if (SPHelper.getBoolean(context, "show_collection_sort_once", true)) {
            val tipsBubbleParameter = TipsBubbleParameter()
            tipsBubbleParameter.text = context.getString(R.string.tip_once_collection_sort)
            tipsBubbleParameter.position = 1
            tipsBubbleParameter.backgroundColor = ContextCompat.getColor(context, R.color.D_Black80)
            tipsBubbleParameter.anchorView = barMore
            val dialog = BcyTipsBubble(context, tipsBubbleParameter)
            dialog.setOnDismissListener {
                SPHelper.putBoolean(context, "show_collection_sort_once", false)
            }
            dialog.show()
        }
    }

    /**
     * Wraps the base call in ActivityAgent start and end trace markers, as onCreate and onResume
     * do.
     */
    override fun onStart() {
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity", "onStart", false)
    }

    /**
     * Marks the start of an ActivityAgent trace for focus changes before passing the call to the
     * base class.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
