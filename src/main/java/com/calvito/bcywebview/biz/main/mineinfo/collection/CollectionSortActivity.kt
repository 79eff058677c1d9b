/*
 * Lets the user reorder the works of one collection by dragging, then submits the new order. On
 * create, the activity reads the collection id, builds the adapter over its items list with the
 * ItemTouchHelper, and requests the first page of works. Each successful page is appended and the
 * next page is requested at once, until the end is detected. Only after that does the finish
 * button send the ordered item ids, post an update event and close the screen. dragStateListener
 * turns load-more off while a drag is in progress.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.adapter.CollectionSortAdapter
import com.calvito.bcywebview.biz.main.mineinfo.collection.request.DeleteCollectionRequest
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionDetailList
import com.garnomex.commonbiz.model.collection.UpdateColletionWorks
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import org.greenrobot.eventbus.EventBus
import kotlin.math.absoluteValue
import kotlin.math.sign

class CollectionSortActivity : BaseActivity() {

    private lateinit var refreshView: SmartRefreshRecycleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CollectionSortAdapter
    private lateinit var progressView: BcyProgress

    /**
     * Receives ACTION_DRAG_START or ACTION_DRAG_END from DragCallback; initAction assigns it so
     * that load-more follows the drag state.
     */
    var dragStateListener: ((Int) -> Unit)? = null

    private val pageSize = 50
    /**
     * Paging cursor: "0" marks the first request, and after each page it takes the since value of
     * the last loaded item.
     */
    private var since = "0"
    /**
     * Set once a short or empty page arrives; submitSort does nothing until it is true.
     */
    private var reachedEnd = false
    /**
     * Guards against overlapping page requests and is cleared after each success or failure.
     */
    private var isLoading = false
    private var collectionId: String? = null
    private val items: MutableList<Feed> = mutableListOf()
    /**
     * Created with the activity because initArgs hands it to the adapter before initUi attaches it
     * to the RecyclerView.
     */
    private val itemTouchHelper = ItemTouchHelper(DragCallback())

    inner class DragCallback : ItemTouchHelper.Callback() {

        // Runs whenever the helper asks for flags, so it reports a drag start each time; it allows
        // only vertical drags, and the swipe flags are 0.
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            dragStateListener?.invoke(ACTION_DRAG_START)
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Reorders the adapter's data live during the drag; returning true tells the helper
            // the move was applied.
            adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        // Long-press dragging is off, so a drag must be started explicitly through the helper that
        // the adapter receives.
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // While an item is being dragged it is slightly transparent and its bottom divider is
            // hidden; clearView restores both.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder?.itemView?.alpha = 0.9f
                viewHolder?.itemView?.findViewById<View>(R.id.line_bottom)?.visibility = View.INVISIBLE
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1.0f
            viewHolder.itemView.findViewById<View>(R.id.line_bottom)?.visibility = View.VISIBLE
            // Rebinds every row after the drop so that dividers and positions are consistent
            // again.
            adapter.notifyDataSetChanged()
            dragStateListener?.invoke(ACTION_DRAG_END)
        }

        override fun interpolateOutOfBoundsScroll(
            recyclerView: RecyclerView,
            viewSize: Int,
            viewSizeOutOfBounds: Int,
            totalSize: Int,
            msSinceStartScroll: Long
        ): Int {
            try {
                // Edge-scroll speed with a floor of 20 px, in the direction of the overflow. For
                // example, viewSize 200 and an overflow of 100 give 20 + 100 × (0.5 − 0.1) = 60,
                // and an overflow of −100 gives −60. Zero overflow gives 0.
                return (20 + (viewSizeOutOfBounds.absoluteValue
                    .toFloat() * ((1.0 / 2) - (20f / viewSize.toFloat())))).toInt() * viewSizeOutOfBounds.sign
            } catch (e: Throwable) {
                return super.interpolateOutOfBoundsScroll(
                    recyclerView, viewSize, viewSizeOutOfBounds,
                    totalSize, msSinceStartScroll
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort_collection_work)
        // Order matters: initArgs must create the adapter before initUi assigns it to the
        // RecyclerView.
        initArgs()
        initActionbar()
        initUi()
        initData()
        initAction()
    }

    override fun initArgs() {
        collectionId = intent.getStringExtra("id")
        adapter = CollectionSortAdapter(this, items, itemTouchHelper).apply {
            setNextHandler(this@CollectionSortActivity)
        }
    }

    override fun initActionbar() {
        findViewById<TextView>(R.id.base_action_bar_home).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.base_action_bar_title).text =
            getString(R.string.collection_more_sort)
        findViewById<TextView>(R.id.base_action_bar_finish).setOnClickListener {
            submitSort()
        }
    }

    override fun initUi() {
        refreshView = findViewById(R.id.refresh_view)
        recyclerView = refreshView.recycleView
        recyclerView.layoutManager = SafeLinearLayoutManager(this)
        recyclerView.adapter = adapter
        itemTouchHelper.attachToRecyclerView(recyclerView)
        progressView = findViewById(R.id.common_progress)
        // Retrying keeps the current since cursor, so loading resumes from the page that failed.
        progressView.setOnRetryListener {
            progressView.state = ProgressState.ING
            initData()
        }
        progressView.state = ProgressState.ING
    }

    override fun initData() {
        requestCollectionWorks()
    }

    override fun initAction() {
        refreshView.setOnLoadMoreListener {
            if (!isLoading && !reachedEnd) {
                initData()
            }
        }

        // Load-more is enabled only after a drag has ended.
        dragStateListener = {
            refreshView.setEnableLoadMore(it == ACTION_DRAG_END)
        }
    }

    private fun requestCollectionWorks() {
        if (isLoading) return
        isLoading = true
        val service = BCYCaller.getService(CollectionApi::class.java)
        // Asks for up to pageSize works after the since cursor, with sort fixed at 0.
        BCYCaller.call(
            service.getCollectionWorks(
                SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().token)
                    .addParams("collection_id", collectionId)
                    .addParams("since", since)
                    .addParams("limit", pageSize)
                    .addParams("sort", 0)
            ), object : BCYDataCallback<CollectionDetailList>() {
                override fun onDataResult(data: CollectionDetailList) {
                    (data.items ?: emptyList()).let {
                        showItems(it)
                    }
                }

                override fun onDataError(error: BCYNetError) {
                    // reachedEnd stays false after a failure, so sorting cannot be submitted until
                    // a retry finishes loading.
                    super.onDataError(error)
                    progressView.state = ProgressState.FAIL
                    isLoading = false
                }
            })
    }

    private fun showItems(items: List<Feed>) {
        val last = items.isEmpty()
        // A first page replaces any earlier list, and an empty first page shows the empty state.
        if (since == "0") {
            this.items.clear()
            if (last) progressView.state = ProgressState.EMPTY
        }
        items.size.let {
            if (it > 0) {
                this.items.addAll(items)
                adapter.notifyDataSetChanged()
            }
            // A page counts as the last one when it has fewer than pageSize / 3 = 16 items
            // (integer division). For example, 10 items end paging, while 20 items request another
            // page.
            if (it < pageSize / 3 || last) {
                reachedEnd = true
                refreshView.finishLoadMoreWithNoMoreData()
            } else {
                refreshView.finishLoadMore()
            }
        }
        // If no items are loaded, the cursor falls back to "0".
        since = this.items.lastOrNull()?.since ?: "0"
        isLoading = false
        // Keep requesting pages until the last one has arrived
        if (reachedEnd) {
            // The progress view leaves the loading state only once every page is in.
            progressView.state = ProgressState.DONE
        } else {
            requestCollectionWorks()
        }
    }

    private fun submitSort() {
        // Submitting is blocked until all pages are loaded, so the new order covers the whole
        // collection.
        if (!reachedEnd) return
        if (!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first))
            return
        }
        val items = mutableListOf<String>()
        // Ids are collected in the adapter's current order; feeds without item_detail or item_id
        // are skipped.
        adapter.getFeeds()?.forEach {
            it.item_detail?.item_id?.let {
                items.add(it)
            }
        }
        val service = BCYCaller.getService(CollectionApi::class.java)
        BCYCaller.call(
            service.sortCollectionWorks(
                DeleteCollectionRequest.obtain()
                    .setSessionKey(SessionManager.getInstance().getUserSession().token)
                    .setCollectionId(collectionId)
                    .setItems(items)
            ), object : BCYDataCallback<Void>() {
                // Posts UpdateColletionWorks through EventBus so that subscribers can refresh the
                // collection, then closes the screen.
                override fun onDataResult(data: Void?) {
                    EventBus.getDefault().post(UpdateColletionWorks())
                    finish()
                }
            })
    }

    companion object {

        const val ACTION_DRAG_START = 1
        const val ACTION_DRAG_END = 2

        @JvmStatic
        fun start(context: Context, collectionId: String) {
            context.startActivity(Intent(context, CollectionSortActivity::class.java).apply {
                putExtra("id", collectionId)
            })
        }
    }
}
