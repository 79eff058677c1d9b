package com.garnomex.biz.circle.block

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.block.adapter.BlockedUserAdapter
import com.garnomex.biz.circle.block.listener.BlockActionListener
import com.garnomex.biz.circle.block.model.BlockRecord
import com.garnomex.biz.circle.utils.net.CircleFetcher
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent

/**
 * Screen listing the users blocked in one circle, loaded page by page, and it acts as the
 * adapter's unblock listener.
 */
class BlockedUserActivity : BaseActivity(), BlockActionListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var bcyProgress: BcyProgress

    private var circleId: Long = 0L
    /**
     * One-based page requested next: the scroll listener advances it before each further load, and
     * a failed load leaves it unchanged so a retry asks for the same page.
     */
    private var page: Int = 1
    /**
     * Set while a list request is in flight so that scrolling and retry cannot start a second
     * request; both callbacks clear it.
     */
    private var loading: Boolean = false
    private lateinit var mAdapter: BlockedUserAdapter
    /**
     * The adapter holds this same list, so every change here must be followed by a notify call on
     * mAdapter.
     */
    private val blockedUsers = ArrayList<BlockRecord>()

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.block.BlockedUserActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_users)
        // Order matters: initArgs creates mAdapter, which initAction then attaches to the
        // RecyclerView.
        initArgs()
        initActionbar()
        initProgressbar()
        initUi()
        initAction()
        initData()
        ActivityAgent.onTrace("com.garnomex.biz.circle.block.BlockedUserActivity", "onCreate", false)
    }

    override fun initArgs() {
        // A missing extra yields circle id 0.
        circleId = intent.getLongExtra(CIRCLE_ID_KEY, 0L)

        mAdapter = BlockedUserAdapter(this, blockedUsers, this)
    }

    override fun initActionbar() {
        val actionBar = findViewById<View>(R.id.base_action_bar)

        ActionBar(this, actionBar).setTitle(getString(R.string.blocked_users))
    }

    override fun initProgressbar() {
        bcyProgress = findViewById(R.id.common_progress)
        bcyProgress.setRetryListener({ onProgressRetry(it) })
        bcyProgress.setEmptyText(getString(R.string.no_blocked_users))
        // The loading state shows until the first page reply sets DONE, EMPTY or FAIL.
        bcyProgress.state = ProgressState.ING
    }

    override fun initUi() {
        mRecyclerView = findViewById(R.id.rv_blocked_users)
    }

    override fun initAction() {
        mRecyclerView.adapter = mAdapter

        val linearLayoutManager = SafeLinearLayoutManager(this)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.addOnScrollListener(object : OnResultScrollListener() {
            override fun lastTwoShowDown() {
                // The page number is advanced only when no request is running, so a fast scroll
                // cannot skip pages.
                if (!loading) {
                    ++page
                    initData()
                }
            }
        })
    }

    override fun initData() {
        // A call made while a request is in flight is dropped without changing state.
        if (loading) return
        loading = true

        CircleFetcher.loadBlockedUsers(circleId, page, object : BCYDataCallback<List<BlockRecord>>() {
            override fun onDataResult(data: List<BlockRecord>) {
                onBlockedUsersLoaded(data)
            }

            override fun onDataError(error: BCYNetError) {
                // Only the progress view changes on failure; rows already shown stay in the list.
                bcyProgress.state = ProgressState.FAIL
                loading = false
            }
        })
    }

    fun onBlockedUsersLoaded(tempList: List<BlockRecord>) {
        // Page 1 replaces the list, and only an empty first page shows the empty state; a later
        // page appends even when it brings no rows.
        if (page == 1) {
            blockedUsers.clear()
            if (tempList.isEmpty()) {
                bcyProgress.state = ProgressState.EMPTY
            } else {
                bcyProgress.state = ProgressState.DONE
            }
        } else {
            bcyProgress.state = ProgressState.DONE
        }
        blockedUsers.addAll(tempList)
        mAdapter.notifyDataSetChanged()

        loading = false
    }

    /**
     * Reloads the current page value, so after a failed page 3 the retry asks for page 3 again.
     */
    private fun onProgressRetry(view: View) {
        bcyProgress.state = ProgressState.ING
        initData()
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created once and reused on later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("admin_block_user")
        }
        return currentPageInfo
    }

    override fun onUnblock(position: Int) {
        // The position counts the adapter's header rows, so HEADER_COUNT is subtracted to index
        // blockedUsers. The record is looked up again when the reply arrives, and
        // notifyItemRemoved takes its current index plus HEADER_COUNT.
        val record = blockedUsers.get(position - BlockedUserAdapter.HEADER_COUNT)
        CircleFetcher.unblockUser2(circleId, record.blackUser?.uid, object : BCYDataCallback<Any?>() {
            override fun onDataResult(result: Any?) {
                // Identity comparison finds this exact record even if rows before it were removed
                // meanwhile; a page-1 reload clears the list and creates new records, so the
                // search then returns -1 and the reply is ignored.
                val index = blockedUsers.indexOfFirst { it === record }
                if (index < 0) return
                blockedUsers.removeAt(index)
                mAdapter.notifyItemRemoved(index + BlockedUserAdapter.HEADER_COUNT)
                if (blockedUsers.isEmpty()) {
                    bcyProgress.state = ProgressState.EMPTY
                    // With page 0, the next scroll-triggered load advances it to 1, so that load
                    // takes the first-page path and clears the list before adding rows.
                    page = 0
                }
            }

            // A failed unblock leaves the row and the list unchanged.
            override fun onDataError(error: BCYNetError?) {
            }

        })

    }

    override fun onResume() {
        // The two onTrace calls bracket super.onResume with start and end markers, as in onCreate
        // and onStart.
        ActivityAgent.onTrace("com.garnomex.biz.circle.block.BlockedUserActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.circle.block.BlockedUserActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.circle.block.BlockedUserActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.circle.block.BlockedUserActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.block.BlockedUserActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Same key is read by initArgs, so callers should launch through start or circleIdKey.
         */
        private val CIRCLE_ID_KEY = "key_circle_id"

        val circleIdKey: String
            get() = CIRCLE_ID_KEY

        /**
         * Passes the circle id as a Long extra; initArgs reads it back with getLongExtra.
         */
        fun start(context: Context, circleId: Long) {
            val intent = Intent(context, BlockedUserActivity::class.java)
            intent.putExtra(circleIdKey, circleId)
            context.startActivity(intent)
        }
    }
}
