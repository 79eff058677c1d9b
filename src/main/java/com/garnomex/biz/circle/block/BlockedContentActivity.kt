/*
 * Shows the blocked items of one circle in a paged list and lets each be unblocked. onCreate runs
 * the init steps in a fixed order: the adapter is created over the shared feeds list, views are
 * bound, then the first page loads. Later pages load when the scroll listener fires, with the page
 * counter and loading flag keeping one request at a time. Unblocking removes the item from feeds
 * and notifies the adapter with the header offset added, switching to the empty state when nothing
 * is left.
 */
package com.garnomex.biz.circle.block

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.block.adapter.BlockedContentAdapter
import com.garnomex.biz.circle.block.listener.BlockActionListener
import com.garnomex.biz.circle.utils.net.CircleFetcher
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class BlockedContentActivity : BaseActivity(), BlockActionListener {

    /**
     * The adapter is given this same list, so every change here must be followed by an adapter
     * notification; adapter positions are offset by HEADER_COUNT from indices here.
     */
    private val feeds = ArrayList<Feed>()

    private var circleId: Long = 0
    /**
     * Page 1 replaces the list and later pages append to it; it is set to 0 when the last item is
     * unblocked.
     */
    private var page = 1
    /**
     * True from the start of a request until its result or error is handled; it blocks both retry
     * and scroll loads meanwhile.
     */
    private var loading = false

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var bcyProgress: BcyProgress
    private lateinit var mAdapter: BlockedContentAdapter

    override fun onUnblock(position: Int) {
        // Converts the adapter position to a feeds index by removing the header rows.
        val feed = feeds[position - BlockedContentAdapter.HEADER_COUNT]
        CircleFetcher.unblockItem2(circleId, feed.item_detail.itemIdLong, 1, object : BCYDataCallback<Any>() {
            override fun onDataResult(result: Any?) {
                // Looks the feed up again by identity because a refresh or another unblock may
                // have moved or removed it while the request ran; if it is gone, nothing changes.
                val index = feeds.indexOfFirst { it === feed }
                if (index < 0) return
                feeds.removeAt(index)
                mAdapter.notifyItemRemoved(index + BlockedContentAdapter.HEADER_COUNT)
                if (feeds.isEmpty()) {
                    bcyProgress.state = ProgressState.EMPTY
                    // A later scroll load increments this to 1, so updateFeeds treats that load as
                    // a first page and clears the list.
                    page = 0
                }
            }

            override fun onDataError(error: BCYNetError?) {

            }

        })
    }

    /**
     * initUi must run before initAction, which uses mRecyclerView, and initProgressbar before
     * initData, whose callbacks set bcyProgress.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_content)
        initArgs()
        initActionbar()
        initProgressbar()
        initUi()
        initAction()
        initData()
    }

    override fun initArgs() {
        // With no extra the id stays 0.
        circleId = intent.getLongExtra(circleIdKey, 0)
        mAdapter = BlockedContentAdapter(this, feeds, this)
        mAdapter.nextHandler = this
    }

    override fun initActionbar() {
        val actionBar = ActionBar(this, this.findViewById(R.id.base_action_bar))
        actionBar.setTitle(getString(R.string.blocked_contents))
    }

    override fun initProgressbar() {
        bcyProgress = findViewById(R.id.common_progress)
        // Retry resets to page 1 so the reload replaces the list.
        bcyProgress.setRetryListener({
            bcyProgress.state = ProgressState.ING
            page = 1
            initData()
        })
        bcyProgress.setEmptyText(getString(R.string.no_blocked_contents))
        bcyProgress.state = ProgressState.ING
    }

    override fun initAction() {
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = SafeLinearLayoutManager(this)
        mRecyclerView.addOnScrollListener(object : OnResultScrollListener() {
            override fun lastTwoShowDown() {
                // Incrementing only when idle keeps repeated callbacks during a load from skipping
                // pages.
                if (!loading) {
                    page++
                    this@BlockedContentActivity.initData()
                }
            }
        })
    }

    override fun initUi() {
        mRecyclerView = findViewById(R.id.rv_blocked_contents)
    }

    override fun initData() {
        // loading is cleared again in updateFeeds or onDataError.
        if (loading) return
        loading = true
        CircleFetcher.loadBlockedItems(circleId, 1, page, object : BCYDataCallback<List<Feed>>() {
            override fun onDataResult(result: List<Feed>?) {
                handleFeeds(result as List<Feed>)
            }

            override fun onDataError(error: BCYNetError?) {
                bcyProgress.state = ProgressState.FAIL
                loading = false
            }

            fun handleFeeds(data: List<Feed>) {
                // Feeds without item_detail are dropped here, since onUnblock reads
                // feed.item_detail.
                val feedList = filterValidFeeds(data)
                updateFeeds(feedList)
            }
        })
    }

    fun updateFeeds(tempList: List<Feed>) {
        // On page 1 the list is cleared and the state is EMPTY or DONE by result size; later pages
        // are always DONE, so an empty later page leaves the list as it was.
        if (page == 1) {
            feeds.clear()
            if (tempList.isEmpty()) {
                bcyProgress.state = ProgressState.EMPTY
            } else {
                bcyProgress.state = ProgressState.DONE
            }
        } else {
            bcyProgress.state = ProgressState.DONE
        }
        feeds.addAll(tempList)
        // A full refresh is used because page 1 replaces every row.
        mAdapter.notifyDataSetChanged()
        loading = false
    }

    /**
     * Returns a new list; the local feeds shadows the field, which is left untouched.
     */
    fun filterValidFeeds(data: List<Feed>): List<Feed> {
        val feeds = mutableListOf<Feed>()
        data.forEach {
            if (it.item_detail != null) {
                feeds.add(it)
            }
        }
        return feeds
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created on first call and reused afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("admin_block_item")
        }
        return currentPageInfo
    }

    companion object {

        /**
         * Key shared by start and initArgs.
         */
        val circleIdKey = "key_circle_id"

        fun start(context: Context, circleId: Long) {
            val intent = Intent(context, BlockedContentActivity::class.java)
            intent.putExtra(circleIdKey, circleId)
            context.startActivity(intent)
        }
    }
}
