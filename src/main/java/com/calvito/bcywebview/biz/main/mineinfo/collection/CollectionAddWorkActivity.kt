/*
 * Shows a three-column grid of works that the user taps to select, then either adds the selection
 * to a collection or removes it from one. The mode comes from the "type" extra: when it equals
 * defaultType, the grid pages through the user's own posts with month headers; otherwise it pages
 * through the collection's current works. Pages are fetched by loadData using the since cursor and
 * the loading flag, and each response goes through updateList and appendItems into the items list
 * that the adapter shares. Selection changes update the title and the finish button through
 * Selectable.dismiss. Submitting calls the add or remove API, posts UpdateColletionWorks on
 * EventBus and finishes. Each method first asks PatchProxy.proxy; when the answer isSupported, it
 * returns at once or returns the proxied result instead of running its own body.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.adapter.MixedCollectionAdapter
import com.calvito.bcywebview.biz.main.mineinfo.collection.adapter.Selectable
import com.calvito.bcywebview.biz.main.mineinfo.collection.adapter.CollectionItem
import com.calvito.bcywebview.biz.main.mineinfo.collection.view.CollectionSpacingDecoration
import com.calvito.bcywebview.biz.post.request.CollectionRemoveItemsRequest
import com.calvito.bcywebview.biz.post.request.CollectionItemsRequest
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionDetailList
import com.garnomex.commonbiz.model.collection.UpdateColletionWorks
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class CollectionAddWorkActivity : BaseActivity() {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * Puts the mode under "type" and the collection id under "id", the keys initArgs reads
         * back. For example, start(ctx, 1, "42") opens add mode while defaultType is still 1, and
         * any other type opens remove mode.
         */
        @JvmStatic
        fun start(context: Context, type: Int, collectionId: String) {
            if (PatchProxy.proxy(
                    arrayOf(
                        context,
                        type,
                        collectionId
                    ), this, patchRedirect, false, 731
                ).isSupported
            ) {
                return
            }

            val intent = Intent(context, CollectionAddWorkActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", collectionId)
            context.startActivity(intent)
        }

        /**
         * Both accessors defer to PatchProxy first. Otherwise they read or write the backing
         * field, so an intercepted set leaves the old value in place.
         */
        @JvmStatic
        var removeType: Int = 0 //0--移除作品 1--添加作品到合集
            get() {
                val result = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 735)
                if (result.isSupported) {
                    return result.result as Int
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 732).isSupported) {
                    return
                }
                field = value
            }

        /**
         * The mode value that means "add". Every mode check in this class compares against this
         * mutable shared field, not a constant, so assigning it changes which branch running and
         * future screens take. It is also the fallback when the intent has no "type" extra.
         */
        @JvmStatic
        var defaultType: Int = 1
            get() {
                val result = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 733)
                if (result.isSupported) {
                    return result.result as Int
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 734).isSupported) {
                    return
                }
                field = value
            }
    }

    private lateinit var actionBarTitle: TextView

    private lateinit var actionBarFinish: TextView

    private lateinit var refreshView: SmartRefreshRecycleView

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: MixedCollectionAdapter

    private lateinit var bcyProgress: BcyProgress

    /**
     * Set in loadData and cleared only by updateList or an onDataError callback. It keeps
     * load-more, retry and the first load from sending overlapping requests.
     */
    private var loading = false

    /**
     * Set once a page comes back short or empty, and never reset afterwards. Only the load-more
     * listener checks it, so a retry after a failure still goes through.
     */
    private var reachedEnd = false

    /**
     * The adapter gets this same list in initArgs, so the grid shows whatever is added here once
     * notifyDataSetChanged runs. It holds date headers, whose feed is null, mixed with work
     * entries.
     */
    private var items = ArrayList<CollectionItem>()

    /**
     * Page size sent as "limit". It also sets the short-page threshold in updateList: 30 / 3 = 10.
     */
    private val pageSize = 30
    /**
     * Paging cursor. "0" marks the first page, and updateList clears items whenever a response
     * arrives while it is still "0".
     */
    private var since = "0"

    /**
     *  0 移除作品
     *  1 添加作品
     */
    private var mode = defaultType

    private var collectionId: String? = null

    /**
     * Year plus unpadded month. Works created in the same month map to the same key and so share
     * one header.
     */
    private var dateFormat = SimpleDateFormat("yyyy.M")
    /**
     * Month key of the last header emitted. It carries over between pages, so a month that spans a
     * page boundary gets only one header.
     */
    private var lastDateInfo: String? = null

    /**
     * The call order matters. initArgs sets mode and creates the adapter before initActionbar
     * picks titles from mode and before initUi attaches the adapter. initUi sets the lateinit
     * views that initData's callbacks later use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 746).isSupported) {
            return
        }
        ActivityAgent.onTrace(
            "com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity",
            "onCreate",
            true
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_collection_work)

        initArgs()
        initActionbar()
        initUi()
        initData()
        initAction()
        ActivityAgent.onTrace(
            "com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity",
            "onCreate",
            false
        )
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 758).isSupported) {
            return
        }
        mode = intent.getIntExtra("type", defaultType)
        collectionId = intent.getStringExtra("id")
        // The adapter gets the activity's items list itself, so selection flags set by the adapter
        // are what countSelected and submit read.
        adapter = MixedCollectionAdapter(this, items).also {
            it.setNextHandler(this)
            it.setOnItemActionListener(object : Selectable {
                // Runs after a selection change and recounts the whole list rather than tracking a
                // delta.
                override fun dismiss() {
                    if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 743).isSupported) {
                        return
                    }
                    val current = countSelected()
                    // With nothing selected, the mode title and the gray finish button come back.
                    // Otherwise the title shows the count and the button takes the active color.
                    if (current == 0) {
                        actionBarTitle.text =
                            if (mode == defaultType) getString(R.string.add_collection_work) else getString(
                                R.string.collection_more_remove
                            )
                        actionBarFinish.setTextColor(resources.getColor(R.color.D_MidGray))
                    } else {
                        actionBarTitle.text = String.format(
                            getString(R.string.add_collection_work_title),
                            countSelected()
                        )
                        actionBarFinish.setTextColor(resources.getColor(R.color.D_P50))
                    }
                }
            })
        }
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 751).isSupported) {
            return
        }
        // Leaves without submitting; the selection is dropped.
        findViewById<ImageView>(R.id.base_action_bar_home).setOnClickListener {
            finish()
        }

        actionBarTitle = findViewById(R.id.base_action_bar_title)
        actionBarFinish = findViewById(R.id.base_action_bar_plus)

        actionBarTitle.text =
            if (mode == defaultType) getString(R.string.add_collection_work) else getString(
                R.string.collection_more_remove
            )
        actionBarFinish.text =
            if (mode == defaultType) getString(R.string.collection_confirm_action_add) else getString(
                R.string.collection_confirm_action_remove
            )

        actionBarFinish.setOnClickListener {
            submit()
        }
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 764).isSupported) {
            return
        }
        refreshView = findViewById(R.id.refresh_view)
        recyclerView = refreshView.refreshableView
        // Three columns. The span lookup gives view type 1 all three spans, so each header fills a
        // row of its own and the next work starts a new row.
        val layoutManager = SafeGridLayoutManager(this, 3).also {
            it.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val result = PatchProxy.proxy(arrayOf(position), this, patchRedirect, false, 744)
                    if (result.isSupported) {
                        return result.result as Int
                    }
                    // date headers span the whole row
                    return if (1 == adapter.getItemViewType(position)) 3 else 1
                }
            })
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(CollectionSpacingDecoration(this))
        val itemAnimator = recyclerView.itemAnimator
        // Turning off change animations stops items from cross-fading when the list is rebound
        // after notifyDataSetChanged or a selection change.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        recyclerView.adapter = adapter

        bcyProgress = findViewById(R.id.common_progress)
        // Retry shows the spinner and loads again. since has not moved after a failure, so the
        // same page is requested again.
        bcyProgress.setRetryListener({
            bcyProgress.state = ProgressState.ING
            initData()
        })
        // The spinner stays until the first response sets DONE, EMPTY or FAIL.
        bcyProgress.state = ProgressState.ING
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 768).isSupported) {
            return
        }
        // Retry and load-more both come through here, so they share loadData's loading guard.
        loadData()
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 765).isSupported) {
            return
        }
        // Ignores load-more while a request is in flight or after the last page has been seen.
        refreshView.setOnLoadMoreListener {
            if (loading || reachedEnd) {
                return@setOnLoadMoreListener
            }

            initData()
        }
    }

    private fun loadData() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 757).isSupported) {
            return
        }
        // Drops a second call while one request is still outstanding. The flag stays set until a
        // result or an error clears it.
        if (loading) {
            return
        }
        loading = true
        // Add mode lists the user's posts that can be added; remove mode lists what the collection
        // already holds.
        if (mode == defaultType) {
            loadUserPosts()
        } else {
            loadCollectionWorks()
        }
    }

    private fun loadUserPosts() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 774).isSupported) {
            return
        }
        val api = BCYCaller.getService(CollectionApi::class.java)

        // Pages the current user's posts from the since cursor. The uid is sent as a Long.
        val request = SimpleParamsRequest.create().addParams(
            "session_key",
            SessionManager.getInstance().userSession.token
        ).addParams("uid", SessionManager.getInstance().userSession.uid.toLong())
            .addParams("since", since).addParams("limit", pageSize)
            .addParams("grid_type", "grid")
            .addParams("disablePinTop", 1)

        BCYCaller.call(
            api.getUserPostList(request),
            object : BCYDataCallback<ArrayList<Feed>?>() {
                // The data may be null; updateList treats null the same as an empty page.
                override fun onDataResult(data: ArrayList<Feed>?) {
                    if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 739).isSupported) {
                        return
                    }
                    updateList(data)
                }

                // Marks the failure, clears loading so retry or load-more can run, and stops the
                // footer animation. since is unchanged, so the next attempt asks for the same
                // page.
                override fun onDataError(exception: BCYNetError) {
                    if (PatchProxy.proxy(arrayOf(exception), this, patchRedirect, false, 740).isSupported) {
                        return
                    }
                    super.onDataError(exception)
                    bcyProgress.state = ProgressState.FAIL
                    loading = false
                    refreshView.finishLoadMore()
                }
            }
        )
    }

    private fun loadCollectionWorks() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 779).isSupported) {
            return
        }
        val api = BCYCaller.getService(CollectionApi::class.java)

        // Pages the works of the collection from the intent with sort 0. collectionId is passed as
        // read from the intent, even when it is null.
        val request = SimpleParamsRequest.create().addParams(
            "session_key",
            SessionManager.getInstance().userSession.token
        )
            .addParams("collection_id", collectionId)
            .addParams("since", since)
            .addParams("limit", pageSize)
            .addParams("sort", 0)

        BCYCaller.call(
            api.getCollectionWorks(request),
            object : BCYDataCallback<CollectionDetailList>() {
                override fun onDataResult(data: CollectionDetailList) {
                    if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 741).isSupported) {
                        return
                    }
                    updateList(data.items)
                }

                override fun onDataError(exception: BCYNetError) {
                    if (PatchProxy.proxy(arrayOf(exception), this, patchRedirect, false, 742).isSupported) {
                        return
                    }
                    super.onDataError(exception)
                    bcyProgress.state = ProgressState.FAIL
                    loading = false
                    refreshView.finishLoadMore()
                }
            }
        )
    }

    /**
     * Turns a page of feeds into list entries. Remove mode takes them as they are; add mode adds
     * month headers and leaves out "group" entries.
     */
    private fun appendItems(append: List<Feed>?) {
        if (PatchProxy.proxy(arrayOf(append), this, patchRedirect, false, 760).isSupported) {
            return
        }
        // A null or empty page returns before touching items or lastDateInfo.
        if (append?.isEmpty() ?: return) {
            return
        }
        val target = ArrayList<CollectionItem>()
        // Remove mode adds no headers and does no "group" filtering.
        if (mode != defaultType) {
            append.forEach {
                target.add(CollectionItem(it))
            }
            items.addAll(target)
            return
        }
        //重新加载先清空原有日期标签，否则无法匹配第一个日期头部
        if (items.isEmpty()) {
            // items is empty here only on a first page, because updateList has just cleared it.
            // The first work then always gets a header, even when its month matches the previous
            // load.
            lastDateInfo = null
        }

        append.forEach {
            try {
                // ctime is in seconds and Date takes milliseconds, hence the times 1000. Any
                // exception here is swallowed: the work is still added below, but without a header
                // check, so it falls under the previous month's header.
                val ctime = it.item_detail.ctime.toLong()
                val dateInfo = dateFormat.format(Date(ctime * 1000))
                // A header goes in each time the month key changes. For works keyed A, A, B, the
                // target becomes header A, work, work, header B, work.
                if (lastDateInfo == null || lastDateInfo != dateInfo) {
                    target.add(createDateHeader(dateInfo))
                    lastDateInfo = dateInfo
                }
            } catch (e: Exception) {

            }
            target.add(CollectionItem(it))
        }

        // Headers have a null feed, so their tl_type is null, TextUtils.equals returns false and
        // they are kept. Only works whose tl_type is "group" are dropped.
        val realItems = ArrayList<CollectionItem>()
        target.forEach {
            //跳过group类型
            if (!TextUtils.equals(it.feed?.tl_type, "group")) {
                realItems.add(it)
            }
        }

        items.addAll(realItems)
    }

    /**
     * A header is a CollectionItem with no feed and only a label. Code that reads item.feed must
     * therefore allow null.
     */
    private fun createDateHeader(date: String): CollectionItem {
        val result = PatchProxy.proxy(arrayOf(date), this, patchRedirect, false, 745)
        if (result.isSupported) {
            return result.result as CollectionItem
        }
        val item = CollectionItem(null)
        item.setLabel(date)
        return item
    }


    /**
     * Handles one page from either source. On a first page (since "0") it clears the list and
     * shows EMPTY or DONE; later pages always show DONE.
     */
    private fun updateList(append: List<Feed>?) {
        if (PatchProxy.proxy(arrayOf(append), this, patchRedirect, false, 748).isSupported) {
            return
        }
        val isEmpty = append?.isEmpty() ?: true
        if (since == "0") {
            items.clear()
            if (isEmpty) {
                bcyProgress.state = ProgressState.EMPTY
            } else {
                bcyProgress.state = ProgressState.DONE
            }
        } else {
            bcyProgress.state = ProgressState.DONE
        }
        val appendSize = append?.size ?: 0

        appendItems(append)
        adapter.notifyDataSetChanged()

        // appendSize counts raw feeds before "group" filtering. With pageSize 30, a page of 12
        // keeps load-more on, while a page of 9 (or an empty one) ends paging and sets reachedEnd.
        if (appendSize >= pageSize / 3 && !isEmpty) {
            refreshView.finishLoadMore()
        } else {
            refreshView.finishLoadMoreWithNoMoreData()
            reachedEnd = true
        }
        //更新游标
        since = if (items.isNotEmpty()) {
            // The next cursor is the since of the last entry's feed. If that entry has no feed or
            // no since, the cursor goes back to "0", and the next response is treated as a first
            // page that clears the list.
            items.last().feed?.since ?: "0"
        } else {
            "0"
        }
        // Cleared last, after the list and cursor are updated, so a load-more cannot fire against
        // a half-updated state.
        loading = false
    }

    /**
     * Counts by scanning every entry each time, headers included, since they are never selected by
     * this code.
     */
    private fun countSelected(): Int {
        val result = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 747)
        if (result.isSupported) {
            return result.result as Int
        }
        val selected = ArrayList<CollectionItem>()
        items.forEach {
            if (it.isSelected()) {
                selected.add(it)
            }
        }
        return selected.size
    }

    /**
     * Without a network, it shows a toast and stops before gathering the selection.
     */
    private fun submit() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 769).isSupported) {
            return
        }
        if (!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first))
            return
        }

        val idList = ArrayList<String>()
        // Headers drop out in the next step, because their feed and so their item_detail are null.
        // Works without an item_id are skipped as well.
        val selectItems = items.filter { it.isSelected() }
        // Set when any selected work already belongs to a collection. In add mode this sends the
        // user through a confirm dialog before anything is added.
        var hasCollection = false //是否曾添加过合集
        selectItems.map { item -> item.feed?.item_detail }
            .filter { detail -> detail != null }.forEach {
                it?.also { detail ->
                    detail.item_id?.apply { idList.add(this) }
                    if (detail.collection?.id != null) {
                        hasCollection = true
                    }
                }
            }

        // With nothing usable selected, submit does nothing and shows nothing.
        if (idList.isNotEmpty()) {
            // Adding asks for confirmation only when some work already has a collection; removing
            // always asks.
            if (mode == defaultType) {
                if (hasCollection) {
                    confirmAdd(idList)
                } else {
                    addWorks(idList)
                }
            } else {
                confirmRemove(idList)
            }
        }
    }

    private fun confirmAdd(idList: ArrayList<String>) {
        if (PatchProxy.proxy(arrayOf(idList), this, patchRedirect, false, 772).isSupported) {
            return
        }
        // addWorks runs only from the dialog's action button; dismissing the dialog sends nothing.
        ConfirmDialog.Builder(this).setTitleString(getString(R.string.collection_add_work_tips))
            .setDescString(getString(R.string.collection_add_works_from_other_collection))
            .setActionString(getString(R.string.collection_confirm_action_add))
            .setActionClickListener {
                addWorks(idList)
            }.create().safeShow()
    }

    private fun confirmRemove(idList: ArrayList<String>) {
        if (PatchProxy.proxy(arrayOf(idList), this, patchRedirect, false, 761).isSupported) {
            return
        }
        // The title count comes from countSelected, which can be higher than idList.size when a
        // selected work has no item_id.
        ConfirmDialog.Builder(this).setTitleString(
            String.format(
                getString(R.string.collection_toast_tip_remove_title),
                countSelected()
            )
        ).setDescString(getString(R.string.collection_toast_tip_remove_desc))
            .setActionString(getString(R.string.collection_toast_tip_remove_confirm))
            .setCancelString(getString(R.string.mydialog_cancel))
            .setActionClickListener {
                // The request is built only after the user confirms, with the ids captured when
                // submit ran.
                val api = BCYCaller.getService(CollectionApi::class.java)

                val request =
                    CollectionRemoveItemsRequest.newInstance()
                        .setSessionKey(SessionManager.getInstance().userSession.token)
                        .setCollectionId(collectionId)
                        .setItemIds(idList)

                BCYCaller.call(
                    api.removeCollectionWorks(request),
                    object : BCYDataCallback<Void?>() {
                        // On success it shows a toast, tells subscribers to reload the
                        // collection's works, and closes. There is no onDataError override here,
                        // so a failure gets only the base callback's handling and the screen stays
                        // open.
                        override fun onDataResult(data: Void?) {
                            if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 738).isSupported) {
                                return
                            }
                            Toast.makeText(
                                this@CollectionAddWorkActivity.context,
                                this@CollectionAddWorkActivity.getString(R.string.collection_toast_tip_removed),
                                Toast.LENGTH_SHORT
                            ).show()
                            EventBus.getDefault().post(UpdateColletionWorks())
                            finish()
                        }
                    })
            }.create().safeShow()
    }


    private fun addWorks(idList: ArrayList<String>) {
        if (PatchProxy.proxy(arrayOf(idList), this, patchRedirect, false, 753).isSupported) {
            return
        }
        val api = BCYCaller.getService(CollectionApi::class.java)

        val request =
            CollectionItemsRequest.newInstance().setSessionKey(SessionManager.getInstance().userSession.token)
                .setCollectionId(collectionId).setItemIds(idList)

        // Sends every selected id to the collection in one request.
        BCYCaller.call(api.addCollectionWorks(request), object : BCYDataCallback<Void?>() {
            override fun onDataResult(data: Void?) {
                if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 736).isSupported) {
                    return
                }
                // The event is posted before finish so that screens still listening can refresh
                // while this one closes.
                EventBus.getDefault().post(UpdateColletionWorks())
                Toast.makeText(
                    this@CollectionAddWorkActivity.context,
                    getString(R.string.collection_toast_tip_added),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }

            // After the base handling, it shows the server's message and keeps the screen and its
            // selection, so the user can submit again.
            override fun onDataError(exception: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(exception), this, patchRedirect, false, 737).isSupported) {
                    return
                }
                super.onDataError(exception)
                Toast.makeText(
                    this@CollectionAddWorkActivity.context,
                    exception.message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        //日志信息补全
        val event = Event.create("add_to_serial")
            .addParams("set_id", collectionId).addParams("item_cnt", idList.size)
        // Logged as soon as the call is queued, before the outcome is known, with item_cnt set to
        // the number of ids sent.
        EventLogger.log(this, event)
    }

    /**
     * Created once, then cached in currentPageInfo and reused on later calls.
     */
    override fun getCurrentPageInfo(): PageInfo? {
        val result = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 771)
        if (result.isSupported) {
            return result.result as PageInfo
        }
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("serial_item_select")
        }
        return currentPageInfo
    }

    /**
     * Wraps super.onResume between an entry trace and an exit trace.
     */
    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 775).isSupported) {
            return
        }
        ActivityAgent.onTrace(
            "com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity",
            "onResume",
            true
        )
        super.onResume()
        ActivityAgent.onTrace(
            "com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity",
            "onResume",
            false
        )
    }

    /**
     * Wraps super.onStart between an entry trace and an exit trace.
     */
    override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 750).isSupported) {
            return
        }
        ActivityAgent.onTrace(
            "com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity",
            "onStart",
            false
        )
    }

    /**
     * The Boolean is passed to the proxy as the byte 1 or 0.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()),
                this,
                patchRedirect,
                false,
                773
            ).isSupported
        ) {
            return
        }

        ActivityAgent.onTrace(
            "com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionAddWorkActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }
}
