/*
 * Shows one collection with its paged list of works. The owner can edit, sort, close, reopen or
 * delete it, remove works and change its cover; other users can follow, unfollow and share it.
 * Loading goes in two steps. First fetchCollectionDetail stores the detail in collectionDetail and
 * in the shared CollectionWorksModel header. Then the feed controller appends or refreshes pages,
 * and reachedEnd with pageSize decides when paging stops. Owner-only controls depend on the
 * per-instance self flag, set in initArgs from the uid extra; EventBus subscribers react to
 * close-state, edit, layout, sort and cover events by updating flags or reloading.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.delegate.CollectionDelegates
import com.calvito.bcywebview.biz.main.mineinfo.collection.menu.CollectionMenu
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionEditEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionLayoutChangeEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionPlaceholder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionSortClickEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionStateEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionWorksModel
import com.calvito.bcywebview.biz.main.mineinfo.collection.view.CollectionSpacingDecoration
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.post.request.CollectionCreateRequest
import com.calvito.bcywebview.biz.post.request.CollectionRemoveItemsRequest
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter
import com.garnomex.commonbiz.feedcore.adapter.FeedPager
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.item.MenuItemContainer
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionCoverInfo
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.collection.CollectionDetailWrapper
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.commonbiz.model.collection.UpdateColletionWorks
import com.garnomex.commonbiz.service.collection.ICollectionService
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
import com.garnomex.lib.base.track.TrackHandlerWrapper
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
import com.scwang.smartrefresh.layout.f.d
import com.soundcloud.android.crop.CropConfig

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The screen state lives in plain fields set by initArgs and initUi and in selfCollection, which
 * is handed to the adapter. Network results and EventBus events then mutate that state on the
 * instance.
 */
class OldCollectionDetailActivity : BaseActivity() {
    /**
     * Creates the page info lazily and then reuses it, so every track event from this screen
     * carries the "serial_detail" page name.
     */
    override fun getCurrentPageInfo(): PageInfo? {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("serial_detail")
        }
        return currentPageInfo
    }

    /**
     * Set once a page comes back with fewer than pageSize items. While true, initData returns at
     * once and load-more does nothing. Retry, reloadData, pull-to-refresh, layout change and sort
     * change all clear it before loading again.
     */
    internal var reachedEnd = false
    /**
     * Guards the go_serial_detail log so it fires only for the first successful detail load of
     * this activity, not on each reload.
     */
    private var dataLoaded = false
    /**
     * One-shot flag: the next updateFollowViews call only records the header state and clears the
     * flag. It is set before back navigation, pull-to-refresh and sort toggling so those
     * transitions do not flip the action bar buttons.
     */
    private var skipVisibilityUpdate = false
    /**
     * Last header visibility passed to updateFollowViews, starting as shown. updatePlusVisibility
     * and updateFollowVisibility read it to decide which bar buttons appear.
     */
    private var headerVisible = true

    /**
     * Must run after initArgs, because it reads self to hide the follow button and reads the saved
     * layout mode through updateItemDecoration.
     */
    override fun initUi() {
        barPlus = findViewById(R.id.base_action_bar_plus)
        barMore = findViewById(R.id.base_action_bar_more)
        barFollow = findViewById(R.id.bar_follow)
        barTitle = findViewById(R.id.bar_collection_title)

        // Owners never see the follow button; it stays gone for the life of the screen.
        if (self) {
            barFollow.visibility = View.GONE
        }

        feedProgress = findViewById(R.id.rank_progress)
        feedProgress.visible = true
        // Retry clears reachedEnd first; otherwise initData would return at once after the end had
        // been reached and nothing would load.
        feedProgress.setOnRetryListener {
            feedProgress.state = ProgressState.ING
            reachedEnd = false
            initData()
        }
        feedProgress.state = ProgressState.ING

        mRefresh = findViewById(R.id.refresh_view)
        mRecyclerView = mRefresh.refreshableView
        // The adapter gets selfCollection, the same model whose header, id, scene and sort order
        // this activity sets. The proxy controller is what fetchFeed and reloadFeed page through.
        feedCoreAdapter = FeedCoreAdapter(selfCollection, ListContext(context, this, impressionManager), CollectionDelegates.createDelegates())
        feedCoreController = feedCoreAdapter.getProxyController()
        mRecyclerView.adapter = feedCoreAdapter

        // Three-column grid; the adapter's span lookup decides how many columns each row takes.
        val layoutManager = SafeGridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = feedCoreAdapter.createSpanSizeLookup(3, 3)
        mRecyclerView.layoutManager = layoutManager

        pageProgress = findViewById(R.id.common_progress)
        // A failed detail fetch sets this progress to FAIL; its retry goes through
        // RetryClickListener.
        pageProgress.setOnRetryListener(RetryClickListener(pageProgress, this))
        pageProgress.state = ProgressState.ING

        // 首次进入时提示排序入口
        if (shouldShowSortTips()) {
            val tipsParameter = TipsBubbleParameter()
            tipsParameter.text = context.getString(R.string.tip_once_collection_sort)
            tipsParameter.position = 1
            tipsParameter.backgroundColor = ContextCompat.getColor(context, R.color.D_Black80)
            tipsParameter.setAnchorView(barMore)
            // Dismissing the bubble stores false under the key, and shouldShowSortTips defaults to
            // true when the key is absent. So the tip appears only until it has been dismissed
            // once.
            BcyTipsBubble(context, tipsParameter).setOnDismissListener { SPHelper.putBoolean(context, SHOW_COLLECYION_SORT_ONCE, false) }.show()
        }

        // Applies the spacing decoration for the layout mode that initArgs loaded, before any data
        // arrives.
        updateItemDecoration()
    }

    private fun shouldShowSortTips(): Boolean {
        return SPHelper.getBoolean(context, SHOW_COLLECYION_SORT_ONCE, true)
    }

    /**
     * Called from onCreate and from the feed retry. The detail request must succeed before the
     * first page is appended, so the header has its collection when rows arrive.
     */
    public override fun initData() {
        if (reachedEnd) {
            return
        }

        fetchCollectionDetail { fetchFeed() }
    }

    /**
     * Marks the next updateFollowViews call to be skipped so the bar buttons do not change while
     * the screen is closing.
     */
    override fun onBackPressed() {
        skipVisibilityUpdate = true
        super.onBackPressed()
    }

    /**
     * Full reload: fetches the detail again, then replaces the feed from its first page instead of
     * appending. Used after removals, cover changes and external edits.
     */
    private fun reloadData() {
        reachedEnd = false
        fetchCollectionDetail { reloadFeed() }
    }

    /**
     * Asks for the detail with the session token and collectionId. On success it writes the result
     * into collectionDetail and the header, then runs onLoaded; on failure it shows the page-level
     * failure state and never calls onLoaded.
     */
    private fun fetchCollectionDetail(onLoaded: () -> Unit) {
        val api = BCYCaller.getService(CollectionApi::class.java)
        val nameCall = api.getCollectionDetail(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId))
        BCYCaller.call(nameCall, object : BCYDataCallback<CollectionDetailWrapper>() {
            override fun onDataResult(data: CollectionDetailWrapper?) {
                pageProgress.state = ProgressState.DONE
                // The local sort and layout choices are copied onto each freshly fetched detail,
                // because the server copy does not carry them.
                collectionDetail = data?.detail
                collectionDetail?.isPositiveSort = isPositiveOrder
                collectionDetail?.showType = showType
                // A successful response without a detail closes the screen; nothing below runs.
                if (collectionDetail == null) {
                    finish()
                    return
                }
                selfCollection.setHeaderCollection(collectionDetail)
                if (!dataLoaded) {
                    dataLoaded = true
                    logGoSerialDetail()
                }
                // Only here, after the header is set, does the feed step (append or refresh)
                // start.
                onLoaded()
            }

            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                pageProgress.state = ProgressState.FAIL
            }
        })
    }

    /**
     * Appends the next page to what is shown. The plus button is recomputed first, because the
     * detail that was just fetched may have changed the closed state.
     */
    private fun fetchFeed() {
        updatePlusVisibility()
        feedCoreController.appendMore { isLoadSuccess, dataSize -> onFetchResult(isLoadSuccess, dataSize) }
    }

    private fun reloadFeed() {
        updatePlusVisibility()
        // Refresh replaces the feed from the start. If the shared layout mode changed since the
        // last applied showType, the detail and the decoration are brought in line after the data
        // arrives.
        feedCoreController.refresh { isLoadSuccess, dataSize ->
            onFetchResult(isLoadSuccess, dataSize)
            if (showType != CollectionWorksModel.layoutMode) {
                showType = CollectionWorksModel.layoutMode
                collectionDetail?.showType = CollectionWorksModel.layoutMode
                updateItemDecoration()
            }
        }
    }

    /**
     * Example with pageSize 30: a page of 12 items sets reachedEnd and stops further load-more. A
     * full page of 30 leaves it false, so one more request runs, which may return 0 and end paging
     * then. Both outcomes stop the pull-to-refresh spinner.
     */
    private fun onFetchResult(isLoadSuccess: Boolean, dataSize: Int) {
        if (dataSize < pageSize) {
            reachedEnd = true
        }
        mRefresh.finishRefresh()
        feedProgress.state = if (isLoadSuccess) ProgressState.DONE else ProgressState.FAIL
    }

    override fun initAction() {
        // Pull-to-refresh resets paging and the header, then refreshes only the feed; it does not
        // refetch the detail.
        mRefresh.setOnRefreshListener(d {
            reachedEnd = false
            skipVisibilityUpdate = true
            selfCollection.setHeaderCollection(collectionDetail)
            reloadFeed()
        })
        // Load-more is ignored once the last short page has arrived.
        mRefresh.setOnLoadMoreListener(com.scwang.smartrefresh.layout.f.b {
            if (!reachedEnd) {
                fetchFeed()
            }
        })
        // Item actions from the adapter go to CollectionActionConsumer, which gets this activity
        // to call its internal methods.
        feedCoreAdapter.setActionConsumer(CollectionActionConsumer(this))
    }

    /**
     * Shows a one-item list dialog; tapping the item runs the given callback through
     * ClickListener.
     */
    internal fun showRemoveDialog(item: () -> Unit) {
        val listBuilder = ListDialog.Builder(this)
        listBuilder.addItem(getString(R.string.remove_work_from_collection), ClickListener(item))
                .create()
                .safeShow()
    }

    /**
     * Needs the bar views assigned in initUi, so it runs after it.
     */
    override fun initActionbar() {
        findViewById<ImageView>(R.id.base_action_bar_home).setOnClickListener { finish() }
        barMore.setOnClickListener { showMoreMenu() }
        barPlus.setOnClickListener {
            CollectionAddWorkActivity.start(context, CollectionAddWorkActivity.defaultType, collectionId)
            EventLogger.log(this, Event.create("click_add_to_serial"))
        }
        // The tap follows or unfollows depending on the followed flag of the last loaded detail; a
        // missing detail counts as not followed.
        barFollow.setOnClickListener {
            if (collectionDetail?.followed == true) {
                unfollowCollection()
            } else {
                followCollection2()
            }
        }
    }

    /**
     * Runs first in onCreate: everything later reads collectionId, self, source, the sort order
     * and the layout mode set here.
     */
    override fun initArgs() {
        // Resets self before checking the uid extra, so a missing or foreign uid leaves the screen
        // in visitor mode.
        self = false
        val intent = intent
        // A missing id extra leaves collectionId empty instead of null.
        collectionId = intent.getStringExtra("id") ?: ""
        source = intent.getStringExtra("source")
        isPositive = intent.getBooleanExtra("isPositive", true)
        // isPositiveOrder reads both isPositive and source, so it must come after both are
        // assigned. When the order is not positive, the shared model's sort order is toggled once
        // before any load.
        if (!isPositiveOrder) {
            selfCollection.toggleSortOrder()
        }
        // Owner mode needs the uid extra to match the logged-in session; a null uid means visitor.
        val uid = intent.getStringExtra("uid")
        if (uid != null && SessionManager.getInstance().isSelf(uid)) {
            self = true
        }

        // The model needs the id and request scene before the adapter's first page request.
        selfCollection.setCollectionId(collectionId)
        selfCollection.requestScene = intent.getStringExtra("requestScene")
        // The saved show type goes into the shared model before initUi, whose updateItemDecoration
        // reads it from there.
        // Nothing saved yet: the works show in the linear layout, the default the collection's rows know.
        showType = KV.defaultKV().getInt("kv_key_collection_show_type", CollectionWorksModel.LAYOUT_LINEAR)
        CollectionWorksModel.layoutMode = showType
    }

    /**
     * Receives whether the header is showing. Example for a visitor with show false and followed
     * unset: the follow button is reset to unfollowed and shown, and the title shows the
     * collection title. With show true, both are hidden. Owners only toggle plus, and only while
     * the collection is open.
     */
    internal fun updateFollowViews(show: Boolean) {
        headerVisible = show
        // The header state is still recorded above, so later visibility updates see the right
        // value even when this call is skipped.
        if (skipVisibilityUpdate) {
            skipVisibilityUpdate = false
            return
        }
        // A detail that has not loaded yet counts as open.
        val closed = collectionDetail?.closed ?: false
        if (self && !closed) {
            barPlus.visibility = if (show) View.VISIBLE else View.GONE
        }
        if (self) {
            return
        }
        barFollow.visibility = (if (!show && collectionDetail?.followed != true) {
            barFollow.setFollowed(false)
            View.VISIBLE
        } else View.GONE)
        barTitle.visibility = if (show) View.GONE else View.VISIBLE
        if (!show) {
            barTitle.text = collectionDetail?.title
        }
    }

    /**
     * Called after a follow or unfollow succeeds. It only matters for visitors while the header is
     * hidden, because only then is the bar follow button shown.
     */
    private fun updateFollowVisibility() {
        if (!self && !headerVisible) {
            barFollow.visibility = if (collectionDetail?.followed == true) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Plus is shown only when all three hold: owner, collection open, header visible. Example:
     * owner, open, header scrolled away → gone.
     */
    private fun updatePlusVisibility() {
        val closed = collectionDetail?.closed ?: false
        barPlus.visibility = if (!self || closed || !headerVisible) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * The detail's closed flag gates removal. A closed collection, or one whose detail is still
     * null, only gets the toast and sends no request.
     */
    internal fun removeWork(feed: Feed) {
        if (collectionDetail?.closed != false) {
            Toast.makeText(context, getString(R.string.collection_toast_item_closed), Toast.LENGTH_SHORT).show()
            return
        }
        // The request takes a list, here holding just the one work id.
        val workId = feed.item_detail.item_id
        val ids = arrayListOf(workId)
        val api = BCYCaller.getService(CollectionApi::class.java)
        val call = api.removeCollectionWorks(CollectionRemoveItemsRequest.newInstance()
                .setSessionKey(SessionManager.getInstance().userSession.token)
                .setCollectionId(collectionId)
                .setItemIds(ids))
        // On success the whole screen reloads and other lists are told to update via
        // UpdateCollectionList. No error handling is added beyond the callback's default.
        BCYCaller.call(call, object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                reloadData()
                Toast.makeText(context, getString(R.string.collection_toast_tip_removed), Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(UpdateCollectionList())
            }
        })
    }

    /**
     * Logged-out users are sent to login and nothing else happens. On success the local followed
     * flag and button are updated without a reload.
     */
    private fun followCollection2() {
        if (!SessionManager.getInstance().isLogin) {
            CMC.getService(IAccountService::class.java).goLoginPage(this, null)
            return
        }
        val service = CMC.getService(ICollectionService::class.java)
        service.followCollection(collectionId, this, object : ICollectionService.FollowListener {
            // The service announces the followed id itself (CollectionIdHolder).
            override fun onReset() {
                collectionDetail?.followed = true
                barFollow.setFollowed(true)
                updateFollowVisibility()
            }
        })
    }

    /**
     * Same login gate as following. Unlike following, success also posts UpdateCollectionList.
     */
    private fun unfollowCollection() {
        if (!SessionManager.getInstance().isLogin) {
            CMC.getService(IAccountService::class.java).goLoginPage(this, null)
            return
        }
        val service = CMC.getService(ICollectionService::class.java)
        service.unFollowCollection(collectionId, this, object : ICollectionService.FollowListener {
            override fun onReset() {
                collectionDetail?.followed = false
                barFollow.setFollowed(false)
                updateFollowVisibility()
                EventBus.getDefault().post(UpdateCollectionList())
            }
        })
    }

    /**
     * One sheet combines share platforms, another set of share items and the collection menu from
     * buildMenu. Menu items without a platform fall through to handleMenuItem.
     */
    private fun showMoreMenu() {
        ShareMenuBuilder.create(this)
                .addItem(object : SharePlatformClickHandler() {
                    override fun onUnhandledItemClick(item: MenuItem2): Boolean {
                        return handleMenuItem(item)
                    }

                    // Sharing needs a loaded detail; without one the tap only closes the sheet.
                    // The Weibo form of the content is built as the fallback passed to
                    // ShareFallbackBuilder.
                    override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
                        val detail = collectionDetail
                        if (detail != null) {
                            val param = buildShareParam(detail, platform)
                            val fallback = buildShareParam(detail, SharePlatforms.WEIBO)
                            ShareAssist.with(this@OldCollectionDetailActivity)
                                    .with(param)
                                    .fallback(ShareFallbackBuilder.build(this@OldCollectionDetailActivity, platform, fallback))
                                    .platform(platform)
                                    .share()
                            recordShare(platform)
                        }
                        // Returns false whether or not anything was shared.
                        return false
                    }
                })
                .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .addItems(buildMenu())
                .show(object : TrackHandlerWrapper(this) {
                    // Every track event from this sheet is tagged as a collection share from the
                    // detail-page more button.
                    override fun handleTrackEvent(event: Event) {
                        event.addParams("share_type", "serial")
                        event.addParams("position", "detail_select_more")
                    }
                })
    }

    /**
     * Maps menu ids to actions: edit, remove works, close or reopen, delete, follow, unfollow and
     * sort. Returning true marks the click as handled; any other id returns false and is left to
     * the share handler.
     */
    private fun handleMenuItem(item: MenuItem2): Boolean {
        when (item.getId()) {
            101 -> if (collectionDetail != null) {
                CollectionCreateActivity.startWithDetail(context, collectionDetail!!)
            }
            102 -> CollectionAddWorkActivity.start(context, CollectionAddWorkActivity.removeType, collectionId)
            // The same id reopens a closed collection directly but asks for confirmation before
            // closing an open one.
            103 -> if (collectionDetail?.closed == true) {
                reopenCollection()
            } else {
                ConfirmDialog.Builder(context)
                        .setTitleString(getString(R.string.collection_detail_finish_title))
                        .setDescString(getString(R.string.collection_detail_finish_tip))
                        .setActionString(getString(R.string.collection_detail_finish_confirm))
                        .setCancelString(getString(R.string.mydialog_cancel))
                        .setActionClickListener(View.OnClickListener { closeCollection() })
                        .create()
                        .safeShow()
            }
            // Deletion always goes through a confirmation dialog whose text includes the
            // collection title.
            104 -> {
                val format = String.format(getString(R.string.collection_tip_delete_confirm), collectionDetail?.title)
                ConfirmDialog.Builder(context)
                        .setDescString(format)
                        .setActionString(getString(R.string.confirm))
                        .setCancelString(getString(R.string.mydialog_cancel))
                        .setActionClickListener(View.OnClickListener { deleteCollection() })
                        .create()
                        .safeShow()
            }
            105 -> followCollection2()
            106 -> unfollowCollection()
            107 -> CollectionSortActivity.start(context, collectionId)
            else -> return false
        }
        return true
    }

    /**
     * Builds the share content. An empty cover falls back to a string resource and an empty intro
     * falls back to a view and work count line. Weibo gets everything packed into one text with an
     * empty title and link; other platforms get a separate title, description and path link.
     */
    private fun buildShareParam(detail: CollectionDetail, plat: SharePlatforms.Plat): ShareTextWithImageParam {
        val cover: String = if (TextUtils.isEmpty(detail.cover)) getString(R.string.collection_default_avatar) else detail.cover.orEmpty()
        val author = SessionManager.getInstance().userSession.userName
        val path = getString(R.string.collection_path, detail.collectionId)
        val desc = if (TextUtils.isEmpty(detail.intro)) String.format(getString(R.string.collection_list_detail), detail.pv, detail.articleNum) else detail.intro
        return if (SharePlatforms.WEIBO == plat) {
            val content = String.format(getString(R.string.collection_share_weibo_content), author, detail.title, desc, path)
            ShareTextWithImageParam("", content, "", ShareImage(cover))
        } else {
            ShareTextWithImageParam("📖 $author 的 ${detail.title}", desc, path, ShareImage(cover))
        }
    }

    /**
     * Logs a share with the set id, name and platform; the entrance is added only when the launch
     * source is non-empty.
     */
    private fun recordShare(plat: SharePlatforms.Plat?) {
        val event = Event.create("share").addParams("set_id", collectionDetail?.collectionId).addParams("set_name", collectionDetail?.title)
                .addParams("platform", plat?.name).addParams("share_type", "serial")
        if (!source.isNullOrEmpty()) {
            event.addParams("entrance", source)
        }
        EventLogger.log(this, event)
    }

    /**
     * Example for an open owned collection with itemCount 2: edit, remove, close, delete and copy
     * link appear, but not sort, which needs more than 2. A closed owned collection gets only
     * reopen and copy link. Visitors get follow or unfollow plus copy link. A detail that has not
     * loaded counts as open.
     */
    private fun buildMenu(): MenuItemContainer<MenuItem2> {
        val builder = MenuItemGroupBuilder(this)
        // 自己的合集显示管理项
        if (self) {
            if (collectionDetail == null || !collectionDetail!!.closed) {
                builder.addItemSpec(CollectionMenu.editItem)
            }
            if (collectionDetail == null || !collectionDetail!!.closed) {
                if (feedCoreController.itemCount > 2) {
                    builder.addItemSpec(CollectionMenu.sortItem)
                }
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
        } else if (collectionDetail?.followed == true) {
            builder.addItemSpec(CollectionMenu.unfollowItem)
        } else {
            builder.addItemSpec(CollectionMenu.followItem)
        }
        builder.addItemSpec(CollectionMenu.copyLinkItem)
        return builder.build()
    }

    /**
     * On success other lists are told to update and the screen closes; on failure the screen
     * stays.
     */
    private fun deleteCollection() {
        val api = BCYCaller.getService(CollectionApi::class.java)
        val call = api.deleteCollection(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId))
        BCYCaller.call(call, object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                EventBus.getDefault().post(UpdateCollectionList())
                finish()
            }
        })
    }

    /**
     * Success posts CollectionStateEvent(true), which this activity receives in
     * onCollectionClosedChanged to update its closed flag and plus button.
     */
    private fun closeCollection() {
        val api = BCYCaller.getService(CollectionApi::class.java)
        val call = api.closeCollection(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId))
        BCYCaller.call(call, CollectionSyncCallback())
    }

    /**
     * Mirror of closeCollection: success posts CollectionStateEvent(false).
     */
    private fun reopenCollection() {
        val api = BCYCaller.getService(CollectionApi::class.java)
        val call = api.reopenCollection(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId))
        BCYCaller.call(call, CollectionUnsyncCallback())
    }

    /**
     * Only a successful result for the cover request code is handled; cancelled or other results
     * are ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == requestCodeCover) {
            handleCropResult(data)
        }
    }

    /**
     * Flow: crop result → upload → editCollection with the new cover → reload. No network shows a
     * toast and stops. A missing crop output or empty path ends quietly, and any exception here is
     * swallowed.
     */
    private fun handleCropResult(data: Intent?) {
        if (!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first))
            return
        }
        try {
            val output = com.soundcloud.android.crop.Crop.getOutput(data) ?: return
            // Kept in a field because the upload callback checks its path again before updating
            // the cover.
            localTempUri = output
            if (localTempUri.path.isNullOrEmpty()) {
                return
            }
            val uploadFileStruct = UploadFileStruct()
            uploadFileStruct.filePath = localTempUri.path
            startUpload(1, arrayOf(uploadFileStruct), "collection")
        } catch (ignored: Exception) {
        }
    }

    /**
     * Starts the plugin's image upload. Each finished file is turned into a CollectionCoverInfo
     * and sent to updateCover; a failed file shows the failure toast.
     */
    private fun startUpload(uploadType: Int, uploadFiles: Array<UploadFileStruct>, fileType: String) {
        val uploadService = CMC.getPluginService(UploadServiceApi::class.java)
        uploadService.startUploadImageService(uploadType, uploadFiles, fileType, object : IUploadImageListener() {
            override fun onSingleComplete(uploadFileStruct: UploadFileStruct) {
                if (uploadFileStruct != null) {
                    try {
                        // Without image info, or with an empty uri, the cover is not changed.
                        val imageInfo = uploadFileStruct.imageInfo ?: return
                        val info = CollectionCoverInfo()
                        info.uri = imageInfo.uri
                        info.width = imageInfo.width.toInt()
                        info.height = imageInfo.height.toInt()
                        val type = uploadFileStruct.fileType
                        if (info.uri != null && info.uri.isNotEmpty()) {
                            if (!localTempUri.path.isNullOrEmpty()) {
                                updateCover(info, type)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }

            override fun onSingleFail(uploadFileStruct: UploadFileStruct) {
                MyToast.show(context, getString(R.string.failtouploadavatar))
            }
        })
    }

    /**
     * The edit request resends the current title, intro and tag names with the new cover. A detail
     * that has not loaded returns without a request. Success notifies other lists and reloads;
     * failure shows the error message.
     */
    private fun updateCover(info: CollectionCoverInfo, fileType: String) {
        val detail = collectionDetail ?: return
        val tags = ArrayList<String>()
        detail.tags?.forEach { tags.add(it.name) }

        val api = BCYCaller.getService(CollectionApi::class.java)
        val call = api.editCollection(CollectionCreateRequest.newInstance()
                .setCollectionId(detail.collectionId)
                .setSessionKey(SessionManager.getInstance().userSession.token)
                .setTitle(detail.title)
                .setIntro(detail.intro)
                .setCover(info, fileType)
                .setTags(tags))
        BCYCaller.call(call, object : BCYDataCallback<CollectionDetailWrapper>() {
            override fun onDataResult(detailWrapper: CollectionDetailWrapper?) {
                EventBus.getDefault().post(UpdateCollectionList())
                reloadData()
            }

            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Skips the log when the detail lacks an id or title.
     */
    private fun logGoSerialDetail() {
        val collectionId = collectionDetail?.collectionId ?: return
        val title = collectionDetail?.title ?: return
        val event = Event.create("go_serial_detail").addParams("set_id", collectionId).addParams("set_name", title)
        if (!source.isNullOrEmpty()) {
            event.addParams("entrance", source)
        }
        EventLogger.log(this, event)
    }

    private var itemDecoration: CollectionSpacingDecoration? = null
    /**
     * Reads the shared CollectionWorksModel.layoutMode, not showType. For any other mode, the
     * stored decoration is removed and dropped.
     */
    private fun updateItemDecoration() {
        val rv = mRecyclerView
        // 展示类型为 2 时需要额外的 item 分隔
        if (CollectionWorksModel.layoutMode == 2) {
            itemDecoration = CollectionSpacingDecoration(this)
            rv.addItemDecoration(itemDecoration!!)
        } else if (itemDecoration != null) {
            rv.removeItemDecoration(itemDecoration!!)
            itemDecoration = null
        }
    }

    /**
     * Adapts a plain lambda to a view click listener for the list dialog.
     */
    private class ClickListener(private val function: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View) {
            function.invoke()
        }
    }

    /**
     * Posts the closed state once the close request succeeds.
     */
    private class CollectionSyncCallback : BCYDataCallback<Void>() {
        override fun onDataResult(data: Void?) {
            EventBus.getDefault().post(CollectionStateEvent(true))
        }
    }

    /**
     * Posts the open state once the reopen request succeeds.
     */
    private class CollectionUnsyncCallback : BCYDataCallback<Void>() {
        override fun onDataResult(data: Void?) {
            EventBus.getDefault().post(CollectionStateEvent(false))
        }
    }

    /**
     * Unregisters the subscribers registered at the end of onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_activity_detail_collection)

        // Fixed order: arguments, then views, then bar listeners, then the first load, then
        // refresh, load-more and item listeners. Each step uses fields set by the ones before it.
        initArgs()
        initUi()
        initActionbar()
        initData()
        initAction()

        // Registered last, so no event reaches a subscriber before the views and state exist.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Copies this instance's self into the companion each time it comes to the front, and
        // resumes impression tracking; onPause pauses it.
        setSelf(self)
        impressionManager.resumeImpressions()
    }

    override fun onPause() {
        super.onPause()
        impressionManager.pauseImpressions()
    }

    /**
     * After a layout switch the choice is saved under the same key initArgs reads. The feed
     * refreshes, and reloadFeed then applies the new decoration.
     */
    @Subscribe
    fun onShowTypeChanged(event: CollectionLayoutChangeEvent) {
        reachedEnd = false
        selfCollection.setHeaderCollection(collectionDetail)
        KV.defaultKV().put("kv_key_collection_show_type", CollectionWorksModel.layoutMode)
        reloadFeed()
    }

    /**
     * Any change to the works list reloads the detail and the feed from the start.
     */
    @Subscribe
    fun onWorksUpdated(event: UpdateColletionWorks) {
        reloadData()
    }

    /**
     * An edit of the collection reloads the detail and the feed.
     */
    @Subscribe
    fun onCollectionUpdated(event: CollectionEditEvent) {
        reloadData()
    }

    /**
     * Updates only the local closed flag and the plus button; the feed is not reloaded.
     */
    @Subscribe
    fun onCollectionClosedChanged(event: CollectionStateEvent) {
        collectionDetail?.closed = event.isClosed()
        updatePlusVisibility()
    }

    /**
     * Only owners can pick a cover. The picker returns with requestCodeCover, which
     * onActivityResult routes to handleCropResult.
     */
    @Subscribe
    fun onCoverPickRequested(event: CollectionPlaceholder) {
        if (!self) {
            return
        }
        PhotoActivity.startActivityForResult(this, true, CropConfig().asSquare(), "collection", null, requestCodeCover)
    }

    /**
     * Toggles the shared sort order and refreshes from the first page. The returned position picks
     * the logged status: 0 logs "down", anything else "up".
     */
    @Subscribe
    fun onSortChanged(event: CollectionSortClickEvent) {
        skipVisibilityUpdate = true
        val position = selfCollection.toggleSortOrder()
        selfCollection.setHeaderCollection(collectionDetail)
        reachedEnd = false
        reloadFeed()
        EventLogger.log(this, Event.create("click_button").addParams("button_type", "sort").addParams("click_status", if (position == 0) "down" else "up"))

    }

    /**
     * Adds the collection's author id, set id and set name to every track event routed through
     * this activity; the values are null before the detail loads.
     */
    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.addParams("author_id", collectionDetail?.user?.uid)
        event?.addParams("set_id", collectionDetail?.collectionId)
        event?.addParams("set_name", collectionDetail?.title)
    }

    /**
     * Assigned in initUi; reading them before it runs throws.
     */
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRefresh: SmartRefreshRecycleView
    private lateinit var feedCoreAdapter: FeedCoreAdapter
    private lateinit var feedCoreController: FeedPager
    private lateinit var barMore: ImageView
    private lateinit var barPlus: ImageView
    private lateinit var barFollow: FollowButton
    private lateinit var barTitle: TextView
    private lateinit var feedProgress: BcyProgress
    private lateinit var pageProgress: BcyProgress


    /**
     * Assigned only by handleCropResult, after a crop returns an output.
     */
    private lateinit var localTempUri: Uri
    /**
     * Layout mode last applied to this screen; reloadFeed compares it with the shared mode to see
     * whether the decoration must change.
     */
    private var showType = 0
    /**
     * Null until the first successful detail fetch. Most visibility and menu checks treat null as
     * open and not followed.
     */
    private var collectionDetail: CollectionDetail? = null
    private var collectionId = ""
    /**
     * Launch entrance; logged as "entrance" when non-empty, and compared with
     * collectionHelperSource.
     */
    private var source: String? = ""
    private var isPositive = true
    /**
     * Inside the class this instance field takes precedence over the companion's self, which only
     * setSelf writes.
     */
    private var self = false

    /**
     * Shared with the adapter: holds the header collection, id, request scene and sort order used
     * for page requests.
     */
    private val selfCollection = CollectionWorksModel()
    /**
     * Passed to the adapter's ListContext; resumed and paused with the activity.
     */
    private val impressionManager = SimpleImpressionManager()

    // 来自合集助手的入口不使用正序
    private val isPositiveOrder: Boolean
        get() = isPositive && !TextUtils.equals(source, collectionHelperSource)

    /**
     * Launch helper and constants, plus the shared owner flag described below.
     */
    companion object {

        // Page size the server is expected to fill; a shorter page ends paging.
        const val pageSize = 30
        // This copy of self is shared by every open instance; each instance keeps its own and
        // copies it here on resume, so the resumed instance decides isSelf2().
        private var self = false

        // SharedPreferences key; stays true until the sort tip is dismissed once.
        private const val SHOW_COLLECYION_SORT_ONCE = "show_collection_sort_once"
        @JvmStatic
        fun launch(context: Context, id: String?, uid: String?, source: String?, isPositive: Boolean, requestScene: String?) {
            if (id == null) {
                return
            }
            val intent = Intent(context, OldCollectionDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("uid", uid)
            intent.putExtra("source", source)
            intent.putExtra("isPositive", isPositive)
            intent.putExtra("requestScene", requestScene)
            context.startActivity(intent)
        }

        // Request code for the cover picker; onActivityResult matches results on it.
        const val requestCodeCover = 101
        // A source equal to this makes isPositiveOrder false whatever isPositive says.
        const val collectionHelperSource = "collection_helper"

        // Returns the companion copy, which reflects the most recently resumed instance.
        fun isSelf2(): Boolean {
            return OldCollectionDetailActivity.self
        }

        // Writes the companion copy; onResume calls it with the instance's own flag.
        fun setSelf(self: Boolean) {
            OldCollectionDetailActivity.self = self
        }
    }

}
