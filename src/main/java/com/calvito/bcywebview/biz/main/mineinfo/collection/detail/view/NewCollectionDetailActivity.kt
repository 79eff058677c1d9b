/*
 * Shows one collection's detail screen: a collapsing header bound from the view model's detail,
 * info, author and tag LiveData, a three-span feed of its works paged through FeedPager, and a
 * bottom bar with follow, read and edit buttons. onCreate fixes the order: the view model is
 * fetched before initArgs seeds its sort and layout LiveData, and views are bound before the
 * observers that write into them. Every feed load ends in onFeedLoaded, which sets isAllLoaded,
 * the progress state and the read button, while refreshCollection clears isAllLoaded and reloads
 * from the start. EventBus events for edits, works changes, reads and cover requests trigger
 * reloads or in-place updates, and the owner's close, reopen, delete and remove-work actions call
 * CollectionApi directly.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionSortActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.delegate.CollectionDelegates
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.AuthorInfo
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.CollectionInfo
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.viewmodel.CollectionDetailViewModel
import com.calvito.bcywebview.biz.main.mineinfo.collection.menu.CollectionMenu
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionEditEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionPlaceholder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionWorksModel
import com.calvito.bcywebview.biz.main.mineinfo.collection.monitor.CollectionTracker
import com.calvito.bcywebview.biz.main.mineinfo.collection.view.CollectionGridSpacingDecoration
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.post.request.CollectionItemsRequest
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter
import com.garnomex.commonbiz.feedcore.adapter.FeedPager
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.menu.MenuDialogBuilder
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.item.MenuItemContainer
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.commonbiz.model.collection.UpdateColletionWorks
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.ids.ItemId
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam
import com.garnomex.commonbiz.share.param.ShareImage
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.google.android.material.appbar.AppBarLayout
import com.soundcloud.android.crop.CropConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Screen state lives in these fields, except isSelf, which sits in the companion object, so every
 * instance shares it; initArgs and onResume recompute it from this instance's own uid extra.
 */
class NewCollectionDetailActivity : BaseActivity() {
    private var headerLayout: AppBarLayout? = null
    private var headerBgImage: ImageView? = null
    /**
     * Passed to the adapter through ListContext, then paused in onPause and resumed in onResume so
     * impressions follow the screen's visibility.
     */
    private val impressionManager = SimpleImpressionManager()
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var refreshView: SmartRefreshRecycleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var feedCoreAdapter: FeedCoreAdapter
    private lateinit var feedCoreController: FeedPager

    private lateinit var feedProgress: BcyProgress
    private lateinit var addBtn: ImageView
    private lateinit var collectionTitle: TextView
    private lateinit var bottomFollowTv: TextView
    private lateinit var bottomReadTv: TextView
    private lateinit var bottomEditTv: TextView

    /**
     * Empty when the "id" extra is missing; every request, the read-state lookup and all
     * navigation use this value.
     */
    private var collectionId = ""

    private var articleNumTv: TextView? = null
    private var showTypeImage: VectorImageView? = null
    private var showTypeText: TextView? = null
    private var sortTextView: TextView? = null

    /**
     * Only sent as the "entrance" parameter on share and go_serial_detail events, and only when it
     * is non-empty.
     */
    private var source: String? = ""
    /**
     * Makes go_serial_detail fire at most once per instance, even though the detail is reloaded
     * after edits and works updates.
     */
    private var hasLoggedSerialDetail = false

    /**
     * Despite the name, this is true only when the offset listener computes percent 1, which is
     * the fully expanded header; the swipe-refresh scroll callback uses it so pulling to refresh
     * works only then.
     */
    private var isAppBarCollapsed = false
    /**
     * Starts true so the owner's add button can show before the first offset callback;
     * updateTitleAlpha keeps it in step with the title's visibility.
     */
    private var isTitleHidden = true
    /**
     * Set when a load adds no items; while true, load-more does nothing and initData returns
     * early, so refreshCollection and the retry listener clear it first.
     */
    private var isAllLoaded = false

    /**
     * Last read item of this collection as reported by ICollectionService; it drives the
     * continue-read button and is also reported as page info.
     */
    private var lastReadItemId: String? = null

    /**
     * Null until detailLiveData delivers a value, and null is read differently: removeWork treats
     * it as closed, while the add button, edit button and menu treat it as open.
     */
    private var collectionDetail: CollectionDetail? = null
    /**
     * Holds the grid spacing decoration so it can be removed again when the layout leaves grid
     * mode.
     */
    private var itemDecoration: CollectionGridSpacingDecoration? = null
    /**
     * Chooses follow or unfollow in toggleFollowCollection; only onFollowChanged writes it.
     */
    private var isFollowed = false
    /**
     * Backs the adapter's data; its sortOrder of 0 is shown with the positive sort label and any
     * other value with the negative one.
     */
    private val collectionModel: CollectionWorksModel = CollectionWorksModel()
    private var viewModel: CollectionDetailViewModel? = null
    private var headerPresenter: CollectionHeaderView? = null

    /**
     * Runs at construction, before onCreate; it must stay below the collectionModel declaration,
     * because property initializers and init blocks run in source order and the model would still
     * be null above it.
     */
    init {
        collectionModel.loadHistoryFeeds()
    }

    /**
     * Reads the launch extras into the model and seeds the view model; onCreate calls it only
     * after viewModel is assigned, otherwise every viewModel?. call here would be skipped and the
     * sort order would fall back to 0.
     */
    override fun initArgs() {
        isSelf = false
        collectionId = intent.getStringExtra("id") ?: ""
        source = intent.getStringExtra("source")
        // -1 is the value startWithSort sends when no sort is forced; resolveSortOrder turns it
        // and the source into the order to use.
        val forceSort = intent.getIntExtra("force_sort", -1)
        collectionModel.sortOrder = viewModel?.resolveSortOrder(forceSort, source) ?: 0
        // layoutMode lives on CollectionWorksModel itself, so it is shared across instances; 1 is
        // used when nothing was stored.
        CollectionWorksModel.layoutMode = KV.defaultKV().getInt("kv_key_new_collection_show_type", 1)

        // Values are set before observeViewModel attaches, and LiveData hands the latest value to
        // an observer once it becomes active, so onSortChanged and onShowTypeChanged still run for
        // these initial values.
        viewModel?.sortOrderLiveData?.value = collectionModel.sortOrder
        viewModel?.showTypeLiveData?.value = CollectionWorksModel.layoutMode

        val uid = intent.getStringExtra("uid")
        // The owner check compares the passed uid with the logged-in session; with no uid the
        // screen is treated as someone else's.
        if (uid != null && SessionManager.getInstance().isSelf(uid)) {
            isSelf = true
        }
        collectionModel.setCollectionId(collectionId)
        collectionModel.requestScene = intent.getStringExtra("requestScene")
    }

    /**
     * The order matters: views must exist before observers write into them, and observers must be
     * attached before initData starts the detail load whose results they receive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_detail_collection)
        viewModel = ViewModelProviders.of(this)[CollectionDetailViewModel::class.java]
        immersive()
        StatusBarUtil.setStatusBarDark(this, true)

        initArgs()
        initUi()
        observeViewModel()
        initData()
        initAction()
        // Registered last so events are handled only after the views and adapter exist; onDestroy
        // unregisters before super.
        EventBus.getDefault().register(this)
    }

    /**
     * Binds views, builds the adapter on collectionModel and sets the initial button states; the
     * edit button stays hidden until onDetailLoaded decides.
     */
    override fun initUi() {
        super.initUi()
        setupToolbar()
        headerPresenter = CollectionHeaderView(this)

        addBtn = findViewById(R.id.collection_add_btn)
        collectionTitle = findViewById(R.id.collection_title_tv)
        bottomFollowTv = findViewById(R.id.collection_new_follow_tv)
        bottomReadTv = findViewById(R.id.collection_new_read_tv)
        bottomEditTv = findViewById(R.id.collection_new_edit_tv)
        articleNumTv = findViewById(R.id.articleNum)

        feedProgress = findViewById(R.id.collection_progress)

        headerLayout = findViewById(R.id.header_layout)

        headerBgImage = findViewById(R.id.collection_header_bg)
        showTypeImage = findViewById(R.id.collection_show_type)
        showTypeText = findViewById(R.id.collection_show_text)

        sortTextView = findViewById(R.id.tv_collection_sort)

        refreshView = findViewById(R.id.collection_feed_view)
        refreshView.c(false)
        swipeRefreshLayout = findViewById(R.id.collection_swipe_refresh_layout)

        // The list lives inside refreshView, so the adapter and layout manager go on its inner
        // RecyclerView.
        recyclerView = refreshView.refreshableView
        feedCoreAdapter = FeedCoreAdapter(
                collectionModel,
                ListContext(getContext(), this, impressionManager),
                CollectionDelegates.createDelegates()
        )
        // The proxy controller is what the rest of the screen uses for paging, item lookup by
        // adapter position and in-place updates.
        feedCoreController = feedCoreAdapter.getProxyController()
        recyclerView.adapter = feedCoreAdapter
        // Three spans per row; the span lookup from the adapter decides how many spans each row
        // type takes in each layout mode.
        recyclerView.layoutManager = SafeGridLayoutManager(getContext(), 3).apply {
            spanSizeLookup = feedCoreAdapter.createSpanSizeLookup(3, 3)
        }

        updateAddButtonVisibility()
        bottomEditTv.visibility = View.GONE
        // The owner cannot follow their own collection, so the follow button is shown only to
        // other users.
        if (isSelf) {
            bottomFollowTv.visibility = View.GONE
        } else {
            bottomFollowTv.visibility = View.VISIBLE
        }
        updateSortButton()

        // Adds the grid spacing only if the stored layout mode is the grid mode.
        updateItemDecoration()
    }

    /**
     * Editing is offered only to the owner and only while the collection is not closed; it runs
     * after each detail load.
     */
    private fun updateEditVisibility() {
        val editVisibility = if (isSelf && collectionDetail?.closed != true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        bottomEditTv.visibility = editVisibility
    }

    /**
     * The toolbar is padded by the status bar height because the screen is drawn behind the status
     * bar.
     */
    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.collection_toolbar)
        toolbar.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0)

        val headerInfo = findViewById<View>(R.id.collection_header_info_layout)
        // Posted because the toolbar's height is known only after layout; the header info is then
        // pushed below the toolbar.
        headerInfo?.post {
            headerInfo.setPadding(0, toolbar.height, 0, 0)
        }
    }

    /**
     * Shows the loading state, asks the view model for the collection detail and fetches the first
     * page; it does nothing once everything has loaded.
     */
    override fun initData() {
        super.initData()
        if (isAllLoaded) {
            return
        }
        feedProgress.state = ProgressState.ING

        viewModel?.loadCollection(collectionId)

        fetchFeed()
    }

    override fun initAction() {
        super.initAction()

        findViewById<ImageView>(R.id.collection_back_btn).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.collection_more_btn).setOnClickListener {
            showMoreMenu()
        }
        // offset runs from 0 when the header is fully expanded to minus totalScrollRange when it
        // is fully collapsed, so percent goes from 1 to 0; with a range of 300 and an offset of
        // -150, percent is 0.5.
        headerLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val percent = (offset + appBarLayout.totalScrollRange).toFloat() / appBarLayout.totalScrollRange
            isAppBarCollapsed = percent == 1f
            updateTitleAlpha(percent)
            updateAddButtonVisibility()
        })
        // Pull-to-refresh reloads the feed from the start; the detail is not reloaded here.
        swipeRefreshLayout?.setOnRefreshListener { refreshCollection() }
        addBtn.setOnClickListener {
            CollectionAddWorkActivity.start(
                context,
                CollectionAddWorkActivity.defaultType,
                collectionId
            )
            EventLogger.log(this, Event.create("click_add_to_serial"))
        }

        swipeRefreshLayout?.apply {
            // The spinner's end target is moved down by the status bar height so it is not drawn
            // under the status bar.
            setProgressViewEndTarget(false, this.progressViewEndOffset + UIUtils.getFringeStatusBarHeight(this@NewCollectionDetailActivity))
            // Returning true tells the layout the child can still scroll up, which blocks the
            // pull; the pull is allowed only while the header is fully expanded.
            setOnChildScrollUpCallback { _, _ -> !isAppBarCollapsed }
        }
        // Load more fetches the next page, unless an earlier load came back empty.
        refreshView.a(com.scwang.smartrefresh.layout.f.b {
            if (!isAllLoaded) {
                fetchFeed()
            }
        })
        // The id check means this listener acts only when it is attached to the follow button.
        val followListener = object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                if (v.id == R.id.collection_new_follow_tv) {
                    toggleFollowCollection()
                }
            }
        }
        // Opens the edit screen with the loaded detail; nothing happens before the detail arrives.
        bottomEditTv.setOnClickListener {
            collectionDetail?.let {
                CollectionCreateActivity.startWithDetail(this, it)
            }
        }
        bottomFollowTv.setOnClickListener(followListener)

        // The text and the icon share one listener, so either one cycles the layout mode.
        val showListener = object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                toggleShowType()
            }
        }
        showTypeText?.setOnClickListener(showListener)
        showTypeImage?.setOnClickListener(showListener)
        sortTextView?.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                // The view model flips the sort order; the new order reaches collectionModel and
                // the label through onSortChanged, and the feed then reloads from the first page.
                viewModel?.toggleFlag()
                refreshCollection()
                // click_status reads collectionModel.sortOrder when the event is logged: "down"
                // for any non-zero order, otherwise "up".
                EventLogger.log(this@NewCollectionDetailActivity, Event.create("click_button").addParams(
                    "button_type", "sort").addParams("click_status",
                    if (collectionModel.sortOrder != 0) "down" else "up"))

            }
        })
        // isAllLoaded is cleared first because initData returns early while it is set.
        feedProgress.setOnRetryListener {
            isAllLoaded = false
            initData()
        }

        // Only REMOVE_WORK is handled, and the consumer always returns false.
        feedCoreAdapter.setActionConsumer { holder, action ->
            if (action.type == FeedActionTypes.FeedListActionTypes.REMOVE_WORK) {
                showRemoveWorkDialog {
                    // The position is read when the dialog item is tapped, not when the action
                    // fires, so the row that is holding the position at that moment is the one
                    // removed.
                    val item = feedCoreController.getItemByAdapterPosition(holder.adapterPosition)
                    if (item is CollectionHolderData) {
                        removeWork(item.feed)
                    }
                }
            }
            false
        }
    }

    /**
     * Shows a one-item list dialog; the callback runs only if the user taps that item.
     */
    private fun showRemoveWorkDialog(callback: () -> Unit) {
        ListDialog.Builder(this)
            .addItem(getString(R.string.remove_work_from_collection)) { callback() }
            .create().safeShow()
    }

    /**
     * Removes one work from this collection on the server, then reloads the feed and tells other
     * screens the collection list changed.
     */
    private fun removeWork(feed: Feed) {
        // A closed collection, or one whose detail has not loaded, only shows a toast and sends no
        // request.
        if (collectionDetail?.closed ?: true) {
            MyToast.show(getString(R.string.collection_toast_item_closed))
            return
        }
        val itemId: String = feed.item_detail.item_id
        val ids = arrayListOf(itemId)
        val api = BCYCaller.getService(CollectionApi::class.java)
        val request = CollectionItemsRequest.newInstance()
            .setSessionKey(SessionManager.getInstance().userSession.token)
            .setCollectionId(collectionId)
            .setItemIds(ids)
        BCYCaller.call(api.removeCollectionWorks(request), object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                refreshCollection()
                MyToast.show(getString(R.string.collection_toast_tip_removed))
                // Posted so other screens refresh their collection lists; this screen does not
                // subscribe to UpdateCollectionList.
                EventBus.getDefault().post(UpdateCollectionList())
            }
        })
    }

    /**
     * Sort order 0 shows the positive icon and label, any other value the negative ones.
     */
    private fun updateSortButton() {
        val isPositive = collectionModel.sortOrder == 0
        val drawable = if (isPositive) {
            WidgetUtil.getDrawable(R.drawable.d_ic_new_sort_positive)
        } else {
            WidgetUtil.getDrawable(R.drawable.d_ic_new_sort_negative)
        }
        // Bounds must be set because setCompoundDrawables does not size the drawable; the icon is
        // 16dp square with 2dp padding next to the text.
        drawable?.setBounds(0, 0, UIUtils.dip2px(16, context), UIUtils.dip2px(16, context))
        sortTextView?.setCompoundDrawables(null, null, drawable, null)
        sortTextView?.compoundDrawablePadding = UIUtils.dip2px(2, context)
        sortTextView?.text = if (isPositive) {
            context.getString(R.string.collection_sort_positive)
        } else {
            context.getString(R.string.collection_sort_negative)
        }
    }

    /**
     * Only the cover photo request is handled: the cropped image in data goes to the view model
     * for upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            // 用户未操作、比如在裁剪界面按了返回键
            return
        }

        when (requestCode) {
            REQUEST_CODE_PHOTO -> {
                viewModel?.uploadCroppedImage(this, data)
            }
        }
    }

    /**
     * After a collection edit, both the detail and the feed are reloaded from the start.
     */
    @Subscribe
    fun onCollectionChanged(event: CollectionEditEvent) {
        viewModel?.loadCollection(collectionId)
        refreshCollection()
    }

    /**
     * Cover selection is owner-only; other users' requests are ignored.
     */
    @Subscribe
    fun onCoverSelectRequested(event: CollectionPlaceholder) {
        if (!isSelf) {
            return
        }

        // Opens the photo picker with a square crop; the result comes back through
        // onActivityResult under REQUEST_CODE_PHOTO.
        PhotoActivity.startActivityForResult(
            this,
            true,
            CropConfig().asSquare(),
            "collection",
            null,
            REQUEST_CODE_PHOTO
        )
    }

    /**
     * Marks every listed work whose item id equals the event's id as read, redraws that row and
     * records it in collectionModel, so duplicates are all marked.
     */
    @Subscribe
    fun onItemRead(readEvent: ItemId?) {
        // With no items loaded there is nothing to mark.
        if (feedCoreController.items.isEmpty()) {
            return
        }
        val size = feedCoreController.items.size
        for (i in 0 until size) {
            val item = feedCoreController.items[i]
            // Non-work entries, such as the detail entry at position 0, and works without
            // item_detail are skipped.
            if (item is CollectionHolderData && item.feed.item_detail != null) {
                if (TextUtils.equals(readEvent?.itemId, item.feed.item_detail.item_id)) {
                    item.feed.isRead = true
                    feedCoreController.updateItem(i, item)
                    collectionModel.addReadFeed(item.feed)
                }
            }
        }
    }

    /**
     * A change to the collection's works reloads the detail, for counts and cover, and refetches
     * the feed from the first page.
     */
    @Subscribe
    fun onCollectionWorksUpdated(event: UpdateColletionWorks) {
        viewModel?.loadCollection(collectionId)
        refreshCollection()
    }

    companion object {

        /**
         * Shared by all instances; initArgs and onResume write it, and the UI, menu, follow and
         * cover handlers read it.
         */
        var isSelf = false
        const val pageSize = 30
        /**
         * Request code for the cover photo picker; onActivityResult matches on it.
         */
        const val REQUEST_CODE_PHOTO = 101
        const val COLLECTION_HELPER_TAG = "collection_helper"

        @JvmStatic
        fun start(
            context: Context,
            collectionId: String?,
            uid: String?,
            source: String?,
            requestScene: String?
        ) {
            // Delegates with sort left at its default of -1, meaning no forced order.
            startWithSort(
                context,
                collectionId,
                uid,
                source,
                requestScene = requestScene
            )
        }

        @JvmStatic
        fun startWithSort(
            context: Context,
            collectionId: String?,
            uid: String?,
            source: String?,
            sort: Int = -1,
            requestScene: String?
        ) {
            // Without a collection id, nothing is started.
            if (collectionId == null) {
                return
            }
            val intent = Intent(context, NewCollectionDetailActivity::class.java).apply {
                putExtra("id", collectionId)
                putExtra("uid", uid)
                putExtra("source", source)

                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise Android throws.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Read back by initArgs as "force_sort", where -1 means no forced order.
                putExtra("force_sort", sort)
                putExtra("requestScene", requestScene)
            }
            context.startActivity(intent)
        }
    }

    /**
     * percent comes from the offset listener: 1 when expanded, 0 when collapsed.
     */
    private fun updateTitleAlpha(percent: Float) {
        headerPresenter?.setHeaderAlpha(percent)
        // Any part of the header still visible keeps the toolbar title hidden and the header info
        // shown; isTitleHidden then lets the owner's add button show.
        if (percent > 0 && percent <= 1) {
            collectionTitle.visibility = View.INVISIBLE
            isTitleHidden = true
            headerPresenter?.showHeaderInfo()
        } else if (percent == 0f) {
            isTitleHidden = false
            collectionTitle.visibility = View.VISIBLE
            headerPresenter?.hideHeaderInfo()
        }
    }

    /**
     * Reloads the list from the first page, then reapplies the decoration for the current layout
     * mode before the shared completion handling.
     */
    private fun reloadFeed() {
        feedCoreController.refresh { success, added ->
            updateItemDecoration()
            onFeedLoaded(success, added)
        }
    }

    /**
     * Swaps the entry at adapter position 0 for the "collection_empty" marker so the list can show
     * its empty state.
     */
    private fun refreshEmptyItem() {
        feedCoreController.updateItem(feedCoreController.getItemByAdapterPosition(0), "collection_empty")
    }

    /**
     * Runs at setup and after each full reload, so a layout mode change gets or loses its grid
     * spacing once the refreshed list arrives.
     */
    private fun updateItemDecoration() {
        val mode = CollectionWorksModel.layoutMode
        if (mode == 2) {
            // 网格模式才需要间距分割线
            if (recyclerView.itemDecorationCount == 0) {
                // 当前没有间距分割线才添加
                itemDecoration = CollectionGridSpacingDecoration(this)
                recyclerView.addItemDecoration(itemDecoration!!)
            }
        } else {
            // 总不显示间距
            itemDecoration?.let {
                recyclerView.removeItemDecoration(it)
                itemDecoration = null
            }
        }
    }

    /**
     * Appends the next page; the tracker gets 1 on success and -1 on failure before the shared
     * handling.
     */
    private fun fetchFeed() {
        updateAddButtonVisibility()
        feedCoreController.appendMore { success, added ->
            if (success)
                CollectionTracker.trackDetailFeed(1)
            else
                CollectionTracker.trackDetailFeed(-1)
            onFeedLoaded(success, added)
        }
    }

    /**
     * Shared end of every load: it settles the refresh indicators, the progress view, isAllLoaded
     * and the read button.
     */
    private fun onFeedLoaded(success: Boolean, added: Int) {
        // One added item that is a CollectionDetail at position 0 means only the detail entry came
        // back and the collection has no works to page through.
        if (success && added == 1) {
            val collectionDetail = feedCoreController.getItemByAdapterPosition(0)
            if (collectionDetail is CollectionDetail) {
                refreshView.d()
                // If that entry is the whole list, the empty marker replaces it, posted so it runs
                // after the list has handled the current update.
                if (feedCoreController.items.size == 1) {
                    recyclerView.post {
                        refreshEmptyItem()
                    }
                }
                swipeRefreshLayout?.isRefreshing = false
                refreshView.a()
                feedProgress.state = ProgressState.DONE
                // With no works there is nothing to read, so the read button is hidden and the
                // rest of the handling is skipped.
                bottomReadTv.visibility = View.GONE


                return
            }
        }
        bottomReadTv.visibility = View.VISIBLE
        // A load that adds nothing, including a failed one with 0 added, marks the end so further
        // load-more calls stop.
        if (added <= 0) {
            isAllLoaded = true
            refreshView.d()
        } else {
            refreshView.l()
            // New items may supply the first work id that resolveItemId falls back to, so the read
            // button is rebuilt after each page.
            loadReadState(lastReadItemId, collectionDetail?.firstItemId)
        }
        swipeRefreshLayout?.isRefreshing = false
        refreshView.a()
        // The progress view shows failure only when success is false.
        feedProgress.state = if (success) ProgressState.DONE else ProgressState.FAIL
    }

    /**
     * Sets the read button's label and target: continue reading the last read item if it belongs
     * to this collection, else start from the first work.
     */
    private fun loadReadState(itemId: String?, firstItemId: String?) {
        CMC.getService(IItemService::class.java).getItemDataAndCache(itemId, object : IItemService.ItemDataCallback {

            // this complex contain the information of reading item
            override fun onSuccess(itemData: Complex?) {
                // default is start read but collectionId equals can judge do continue read
                val currentItemCollectionId = itemData?.collection_data?.collection_id
                // Equal collection ids mean the last read item is in this collection; its type is
                // passed so the detail page opens the right kind of item.
                if (currentItemCollectionId == collectionDetail?.collectionId) {
                    bottomReadTv.setText(R.string.collection_continue_read)
                    bindReadButton(itemId, itemData?.type)
                } else {
                    bottomReadTv.setText(R.string.collection_start_read)
                    // Starting over uses the first item id, from the detail or, failing that, from
                    // the loaded list.
                    bindReadButton(resolveItemId())
                }
            }

            // Uses the detail's firstItemId when it is set. Otherwise, only in sort order 0 and
            // only if the entry after the detail at adapter position 1 is a work, that work's id
            // is used and also stored back into collectionDetail so later calls reuse it. Failing
            // both, it returns the empty or null value.
            fun resolveItemId(): String? {
                    if (firstItemId.isNullOrEmpty()) {
                        // 取默认数据
                        val first = feedCoreController.getItemByAdapterPosition(1)
                        if (collectionModel.sortOrder == 0 && first is CollectionHolderData) {
                            collectionDetail?.firstItemId = first.feed.item_detail?.item_id
                            return first.feed.item_detail?.item_id
                        }
                    }
                return firstItemId
            }

            // On lookup failure the button falls back to start reading, with the same first-item
            // resolution.
            override fun onFailure() {
                bottomReadTv.setText(R.string.collection_start_read)
                bindReadButton(resolveItemId())            }
        })
    }

    /**
     * Replaces any earlier click listener, so only the latest read target is opened; type stays
     * null for start reading.
     */
    private fun bindReadButton(itemId: String?, type: String? = null) {
        bottomReadTv.setOnClickListener {
            CMC.getService(IItemService::class.java).goDetail(
                this,
                type, itemId, null, null, false
            )

            EventLogger.log(this, Event.create("click_start"))
        }
    }

    /**
     * The add button shows only for the owner, on a collection not known to be closed, while the
     * header still shows any part; a null detail counts as open.
     */
    private fun updateAddButtonVisibility() {
        val closed = collectionDetail?.closed ?: false
        addBtn.visibility = if (isSelf && !closed && isTitleHidden) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Each LiveData feeds one handler; these run on the main thread while the activity is at least
     * started, and stop on destroy.
     */
    private fun observeViewModel() {
        viewModel?.detailLiveData?.observe(this) {
            onDetailLoaded(it)
        }
        viewModel?.infoLiveData?.observe(this) {
            onCollectionInfo(it)
        }
        viewModel?.authorLiveData?.observe(this) {
            onStatusChanged(it)
        }
        viewModel?.tagsLiveData?.observe(this) {
            onItemsChanged(it)
        }
        viewModel?.followedLiveData?.observe(this) {
            onFollowChanged(it)
        }
        viewModel?.showTypeLiveData?.observe(this) {
            onShowTypeChanged(it)
        }
        viewModel?.sortOrderLiveData?.observe(this) {
            onSortChanged(it)
        }
    }

    /**
     * A null detail marks the load as failed; otherwise the detail is stored, the read state is
     * rebuilt from the last read item, edit visibility is updated and the entry event is logged
     * once.
     */
    private fun onDetailLoaded(collectionDetail: CollectionDetail?) {
        val detail = collectionDetail ?: run {
            feedProgress.state = ProgressState.FAIL
            return
        }

        this.collectionDetail = detail

        lastReadItemId =
            CMC.getService(ICollectionService::class.java).getLastReadItem(collectionId)
        loadReadState(lastReadItemId, detail.firstItemId)

        updateEditVisibility()
        logGoSerialDetail()
    }

    private fun onCollectionInfo(collectionInfo: CollectionInfo?) {
        headerPresenter?.bindCollection(collectionInfo, isSelf)
        // The count is shown in parentheses, so an articleNum of 12 shows as "(12)".
        articleNumTv?.text = "(" + collectionInfo?.articleNum + ")"
        collectionTitle.text = collectionInfo?.title
    }

    private fun onItemsChanged(items: List<TagDetail>?) {
        headerPresenter?.bindTags(items)
    }

    private fun onStatusChanged(authorInfo: AuthorInfo?) {
        headerPresenter?.bindAuthor(authorInfo)
    }

    /**
     * Logged-out users go to the login page instead; otherwise follow or unfollow is chosen from
     * isFollowed.
     */
    private fun toggleFollowCollection() {
        if (!SessionManager.getInstance().isLogin) {
            CMC.getService(IAccountService::class.java).goLoginPage(this, null)
            return
        }
        // This method does not change isFollowed or the button text; only onFollowChanged updates
        // them.
        if (isFollowed) {
            CMC.getService(ICollectionService::class.java).unFollowCollection(collectionId, this, null)
        } else {
            CMC.getService(ICollectionService::class.java).followCollection(collectionId, this, null)
        }

    }

    /**
     * Null values are ignored; otherwise the flag is stored and the button text follows the
     * LiveData's current value.
     */
    private fun onFollowChanged(isFollow: Boolean?) {
        if (isFollow == null) {
            return
        }
        this.isFollowed = isFollow
        updateFollowButton(viewModel?.followedLiveData?.value ?: false)
    }

    /**
     * A null value falls back to mode 0; the mode is written to the shared
     * CollectionWorksModel.layoutMode before the toggle's label and icon change.
     */
    private fun onShowTypeChanged(value: Int?) {
        val mode = value ?: 0
        CollectionWorksModel.layoutMode = mode
        updateShowTypeView(mode)
    }

    private fun toggleShowType() {
        // 0 -> 2 -> 1 -> 0 循环切换
        val newType = when (CollectionWorksModel.layoutMode) {
            0 -> 2
            1 -> 0
            else -> 1
        }
        if (CollectionWorksModel.layoutMode != newType) {
            EventLogger.log(this, Event.create("click_layout_change"))
            // The new mode is saved first so initArgs on later launches reads it, then the feed
            // reloads and the LiveData update makes the observer apply the mode.
            KV.defaultKV().put("kv_key_new_collection_show_type", newType)
            refreshCollection()
            viewModel?.showTypeLiveData?.value = newType
        }
    }

    /**
     * The order from the view model becomes the model's sort order and the label; the view model
     * saves 100 for order 0 and 101 for any other value, including null.
     */
    private fun onSortChanged(isForward: Int?) {

        collectionModel.sortOrder = isForward ?: 0
        updateSortButton()
        viewModel?.saveSortOrder(
            if (isForward == 0) 100
            else 101
        )
    }

    /**
     * 1 shows the list label and icon, 2 the grid, and anything else, including null and 0, the
     * stream.
     */
    private fun updateShowTypeView(value: Int?) {
        when (value) {
            1 -> {
                showTypeText?.text =
                    context.getString(R.string.collection_show_type_linear)
                showTypeImage?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_new_collection_show_type_linear))
            }
            2 -> {
                showTypeText?.text =
                    context.getString(R.string.collection_show_type_grid)
                showTypeImage?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_new_collection_show_type_grid))
            }
            else -> {
                showTypeText?.text =
                    context.getString(R.string.collection_show_type_stream)
                showTypeImage?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_new_collection_show_type_stream))
            }
        }
    }

    /**
     * The owner's follow button is hidden, so its text is left alone.
     */
    private fun updateFollowButton(isFollow: Boolean) {
        if (isSelf) {
            return
        }
        if (isFollow) {
            bottomFollowTv.text = getString(R.string.followed)
        } else {
            bottomFollowTv.text = getString(R.string.collection_detail_follow)
        }
    }

    /**
     * Builds the bottom menu: share platforms first, then the collection items from
     * buildMenuItems; menu tracking goes through MenuTrackHandler so events get this screen's set
     * parameters.
     */
    private fun showMoreMenu() {
        val context: Context = this
        MenuDialogBuilder.create(context)
            .addItem(object : SharePlatformClickHandler() {
                override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
                    collectionDetail?.let {
                        val activity = this@NewCollectionDetailActivity
                        val shareParam = buildShareParam(it, platform)
                        // A second parameter set built for WEIBO serves as the fallback share when
                        // the chosen platform cannot be used.
                        val fallbackParam = buildShareParam(it, SharePlatforms.WEIBO)
                        ShareAssist.with(activity)
                            .with(shareParam)
                            .fallback(ShareFallbackBuilder.build(activity, platform, fallbackParam))
                            .platform(platform)
                            .share()

                        logShareEvent(platform)
                    }
                    return false
                }

                override fun onUnhandledItemClick(item: MenuItem2): Boolean {
                    return handleMenuItem(item)
                }
            })
            .addItems(ShareMenuBuilder.create(context).build())
            .addItems(buildMenuItems())
            .show(MenuTrackHandler(this))
    }

    /**
     * Maps menu item ids to actions and returns true when handled; unknown ids return false and
     * are left to the caller.
     */
    private fun handleMenuItem(item: MenuItem2): Boolean {
        when (item.id) {
            // 107 opens the sort screen for this collection.
            107 -> {
                val context = context
                CollectionSortActivity.start(context, collectionId)
            }
            // 101 opens the edit screen, but only once the detail has loaded.
            101 -> {
                collectionDetail?.let {
                    CollectionCreateActivity.startWithDetail(context, it)
                }
            }
            // 102 opens the work screen in its remove type for this collection.
            102 -> {
                CollectionAddWorkActivity.start(
                    context,
                    CollectionAddWorkActivity.removeType,
                    collectionId
                )
            }
            // 103 toggles the closed state: reopening runs at once, while closing first asks for
            // confirmation.
            103 -> {
                if (collectionDetail?.closed == true) {
                    reopenCollection()
                } else {
                    ConfirmDialog.Builder(context)
                        .setTitleString(getString(R.string.collection_detail_finish_title))
                        .setDescString(getString(R.string.collection_detail_finish_tip))
                        .setActionString(getString(R.string.collection_detail_finish_confirm))
                        .setCancelString(getString(R.string.mydialog_cancel))
                        .setActionClickListener {
                            closeCollection()
                        }.create().safeShow()
                }
            }
            // 104 deletes after a confirmation whose text includes the collection title.
            104 -> {
                val tip =
                    String.format(getString(R.string.collection_tip_delete_confirm), collectionDetail?.title)
                ConfirmDialog.Builder(context)
                    .setDescString(tip)
                    .setActionString(getString(R.string.confirm))
                    .setCancelString(getString(R.string.mydialog_cancel))
                    .setActionClickListener {
                        deleteCollection()
                    }
                    .create().safeShow()
            }
            else -> return false
        }
        return true
    }

    /**
     * Clears the end-of-list flag before reloading so load-more works again on the new list.
     */
    private fun refreshCollection() {
        isAllLoaded = false
        reloadFeed()
    }

    /**
     * Share event with the collection id, title and platform; the entrance is added only when
     * source is non-empty.
     */
    private fun logShareEvent(plat: SharePlatforms.Plat?) {
        val event = Event
            .create("share")
            .addParams("set_id", collectionDetail?.collectionId)
            .addParams("set_name", collectionDetail?.title)
            .addParams("platform", plat?.name)
            .addParams("share_type", "serial")
        if (source.isNullOrEmpty().not()) {
            event.addParams("entrance", source)
        }
        EventLogger.log(this, event)
    }

    /**
     * Skipped silently while the detail, its id or its title is missing, so a later detail load
     * can still log it once.
     */
    private fun logGoSerialDetail() {
        if (hasLoggedSerialDetail) {
            return
        }
        val detail = collectionDetail ?: return
        val serialId = detail.collectionId ?: return
        val serialName = detail.title ?: return
        val event = Event.create("go_serial_detail")
            .addParams("set_id", serialId)
            .addParams("set_name", serialName)
        if (!source.isNullOrEmpty()) {
            event.addParams("entrance", source)
        }
        EventLogger.log(this, event)
        hasLoggedSerialDetail = true
    }

    /**
     * Owners of an open collection get edit, sort (more than 2 items), remove (more than 1 item),
     * close and delete; owners of a closed one get only reopen; everyone gets report. With an item
     * count of 2, remove is offered but sort is not.
     */
    private fun buildMenuItems(): MenuItemContainer<MenuItem2> {
        val builder = MenuItemGroupBuilder(this)
        if (isSelf) {
            if (!(collectionDetail?.closed ?: false)) {
                builder.addItemSpec(CollectionMenu.editItem)
            }
            if (!(collectionDetail?.closed ?: false)) {
                if (feedCoreController.itemCount > 2) {
                    builder.addItemSpec(CollectionMenu.sortItem)
                }
            }
            if (!(collectionDetail?.closed ?: false)) {
                if (feedCoreController.itemCount > 1) {
                    builder.addItemSpec(CollectionMenu.removeItem)
                }
            }

            if (collectionDetail?.closed ?: false) {
                builder.addItemSpec(CollectionMenu.reopenItem)
            } else {
                builder.addItemSpec(CollectionMenu.closeItem)
            }
            if (!(collectionDetail?.closed ?: false)) {
                builder.addItemSpec(CollectionMenu.deleteItem)
            }
        }
        builder.addItemSpec(CollectionMenu.reportItem)
        return builder.build()
    }

    /**
     * Deletes the collection on the server; on success other screens are told to refresh their
     * lists and this screen closes.
     */
    private fun deleteCollection() {
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("collection_id", collectionId)
        val api = BCYCaller.getService(CollectionApi::class.java)
        BCYCaller.call(api.deleteCollection(request), object : BCYDataCallback<Void>() {
            public override fun onDataResult(data: Void?) {
                EventBus.getDefault().post(UpdateCollectionList())
                finish()
            }
        }
        )
    }

    /**
     * Closes the collection on the server; CollectCallback handles the result.
     */
    private fun closeCollection() {
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("collection_id", collectionId)
        val api = BCYCaller.getService(CollectionApi::class.java)
        BCYCaller.call(api.closeCollection(request), CollectCallback())
    }

    /**
     * Reopens the collection on the server; UncollectCallback handles the result.
     */
    private fun reopenCollection() {
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("collection_id", collectionId)
        val api = BCYCaller.getService(CollectionApi::class.java)
        BCYCaller.call(api.reopenCollection(request), UncollectCallback())
    }

    /**
     * Builds the share content from the detail: a default avatar string replaces an empty cover,
     * and an empty intro is replaced by the formatted pv and article count.
     */
    private fun buildShareParam(
        data: CollectionDetail,
        plat: SharePlatforms.Plat?
    ): ShareTextWithImageParam {
        var cover = if (TextUtils.isEmpty(data.cover)) {
            getString(R.string.collection_default_avatar)
        } else {
            data.cover
        } ?: ""
        val userName = collectionDetail?.user?.uname
        val path = getString(R.string.collection_path, data.collectionId)
        var detail = if (TextUtils.isEmpty(data.intro)) {
            String.format(getString(R.string.collection_list_detail), data.pv, data.articleNum)
        } else {
            data.intro
        }

        // WEIBO puts the user name, title, description and path into one content string with an
        // empty title and link.
        return if (SharePlatforms.WEIBO == plat) {
            ShareTextWithImageParam(
                "",
                String.format(
                    getString(R.string.collection_share_weibo_content),
                    userName,
                    data.title,
                    detail,
                    path
                ),
                "", ShareImage(cover)
            )
        } else {
            // Other platforms get a title made of the user name and collection title, the
            // description as text and the path as the link.
            val title = "📖 $userName 的 ${data.title}"
            ShareTextWithImageParam(
                title, detail, path,
                ShareImage(cover)
            )
        }
    }

    /**
     * Created once per screen; the last read item and layout type are replaced on each call, while
     * user_type is added with addParams.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("serial_detail")
        }
        currentPageInfo.addOrReplaceParams("last_read_item_id", lastReadItemId)
        val showType = viewModel?.showTypeLiveData?.value ?: 0
        // Show type 1 reports "list", 2 "multiple", and anything else "single".
        val layoutType = if (showType == 1) {
            "list"
        } else if (showType == 2) {
            "multiple"
        } else {
            "single"
        }
        currentPageInfo.addParams("user_type", if (isSelf) "self" else "other")
        currentPageInfo.addOrReplaceParams("layout_type", layoutType)
        return currentPageInfo
    }

    /**
     * Every track event passing through this screen gets the author id, set id and set name, which
     * are null until the detail loads.
     */
    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.addParams("author_id", collectionDetail?.user?.uid)
        event?.addParams("set_id", collectionDetail?.collectionId)
        event?.addParams("set_name", collectionDetail?.title)
    }

    override fun onPause() {
        super.onPause()
        impressionManager.pauseImpressions()
    }

    /**
     * isSelf is shared across instances, so it is recomputed from this screen's uid on every
     * resume; once the detail is loaded, the read button is rebuilt from the current last read
     * item.
     */
    override fun onResume() {
        super.onResume()
        val uid = intent.getStringExtra("uid")
        isSelf = uid != null && SessionManager.getInstance().isSelf(uid)
        impressionManager.resumeImpressions()
        if (collectionDetail != null) {
            lastReadItemId =
                CMC.getService(ICollectionService::class.java).getLastReadItem(collectionId)
            loadReadState(lastReadItemId, collectionDetail?.firstItemId)
        }
    }

    override fun enterEventKey(): String? {
        return "enter_serial_detail"
    }

    /**
     * Unregistered before super so no event reaches the activity while it is being destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}


/**
 * Implements ITrackHandler by delegating every call to the activity, so the menu's events go
 * through the same tracking handling as the screen.
 */
private class MenuTrackHandler(activity: NewCollectionDetailActivity) : ITrackHandler by activity
