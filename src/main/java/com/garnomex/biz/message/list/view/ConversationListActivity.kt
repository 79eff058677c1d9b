/*
 * Shows a conversation list in a RecyclerView whose ListAdapter has one ConversationCardDelegate,
 * fed by the ViewModel's conversationCards LiveData. onCreate builds the views, subscribes, and
 * then tells the ViewModel to start observing. Each delivered list is diffed against the adapter's
 * current items, and then the items are replaced. BcyProgress shows loading until a list arrives,
 * then empty or done, and the first switch to done reports the time since entry through
 * MessageMonitor.
 */
package com.garnomex.biz.message.list.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.message.R
import com.garnomex.biz.message.list.conversation.ConversationListViewModel
import com.garnomex.biz.message.list.model.ConversationCardModel
import com.garnomex.biz.message.util.MessageMonitor
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.service.user.service.IMessageService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController

class ConversationListActivity : BaseActivity() {

    /**
     * Holds wall-clock millis taken in onCreate; showConversations subtracts it when reporting the
     * first shown list.
     */
    private var enterTime: Long = 0

    private lateinit var conversationListLayout: SmartRefreshRecycleView
    private lateinit var conversationListRv: RecyclerView
    private lateinit var bcyProgress: BcyProgress

    /**
     * Taken from listAdapter, so its items list is the adapter's backing data, read by the diff
     * and then overwritten.
     */
    private lateinit var listController: ListController
    private lateinit var listAdapter: ListAdapter

    private lateinit var viewModel: ConversationListViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarColorEnable(false)
        super.onCreate(savedInstanceState)
        enterTime = System.currentTimeMillis()

        setContentView(R.layout.activity_conversation_list)

        viewModel = ViewModelProviders.of(this)[ConversationListViewModel::class.java]

        // initUi creates bcyProgress, listAdapter and listController, which showConversations
        // reads, so it must run before observeViewModel; observing is also set up before initData
        // starts the ViewModel.
        initActionbar()
        initUi()
        observeViewModel()
        initData()

        EventLogger.log(this, Event.create("enter_conversation"))
    }

    override fun initUi() {
        conversationListLayout = findViewById(R.id.conversation_list_layout)
        bcyProgress = findViewById(R.id.conversation_list_progress)
        bcyProgress.setEmptyText(getString(R.string.no_more_privatemessage))
        bcyProgress.state = ProgressState.ING

        setupRecyclerView()
    }

    override fun initActionbar() {
        StatusBarUtil.setStatusBarDark(this, true)

        findViewById<View>(R.id.conversation_list_back_iv).setOnClickListener {
            onBackClicked(this@ConversationListActivity, it)
        }
        findViewById<View>(R.id.conversation_list_setting_tv).setOnClickListener {
            onSettingClicked(this, it)
        }
    }

    override fun initData() {
        viewModel.startObserving()
    }

    private fun setupRecyclerView() {
        conversationListRv = conversationListLayout.refreshableView
        listAdapter = ListAdapter(
            ListContext(this, this),
            listOf(ConversationCardDelegate())
        )
        listController = listAdapter.controller
        conversationListRv.adapter = listAdapter
        conversationListRv.layoutManager = SafeLinearLayoutManager(context)

        // 禁止将多点触摸事件分发给不同的子View
        conversationListRv.setMotionEventSplittingEnabled(false)
    }

    private fun observeViewModel() {
        // Delivery is tied to this activity's lifecycle, and null values reach showConversations
        // as an empty list.
        viewModel.conversationCards.observe(this) {
            onConversationsLoaded(this, it)
        }
    }

    private fun showConversations(models: List<ConversationCardModel>) {
        // An empty list shows the empty text and returns before diffing, so listController.items
        // keep their previous contents.
        if (models.isEmpty()) {
            bcyProgress.state = ProgressState.EMPTY
            return
        }

        // Only the switch into DONE reports the delay: with enterTime 1000 and now 1450 it reports
        // 450, and later updates that find DONE report nothing.
        if (bcyProgress.state != ProgressState.DONE) {
            bcyProgress.state = ProgressState.DONE
            MessageMonitor.reportConvListFirstFrame(System.currentTimeMillis() - enterTime)
        }

        // The callback reads listController.items directly, so the diff must finish before that
        // list is cleared; old [A, B] and new [B, C] yields removing A, inserting C and checking
        // B's contents.
        val diffResult = DiffUtil.calculateDiff(ConversationDiffCallback(listController.items, models))
        diffResult.dispatchUpdatesTo(listAdapter)
        listController.items.clear()
        listController.items.addAll(models)
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created on first request and cached in currentPageInfo for later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("conversation_list")
        }
        return currentPageInfo
    }

    companion object {
        @Checkpoint(value = "login", async = true, force = true)
        fun start(context: Context) {
            // Contexts that are not an Activity are ignored, and nothing is started.
            if (context is Activity) {
                val intent = Intent(context, ConversationListActivity::class.java)
                context.startActivity(intent)
            }
        }

        private fun onBackClicked(activity: ConversationListActivity, view: View) {
            activity.finish()
        }

        private fun onSettingClicked(activity: ConversationListActivity, view: View) {
            CMC.getService(IMessageService::class.java).goPrivateMessageSetting(activity)
        }

        private fun onConversationsLoaded(activity: ConversationListActivity, models: List<ConversationCardModel>?) {
            activity.showConversations(models ?: listOf())
        }
    }

    class ConversationDiffCallback(
        private val oldList: List<Any?>,
        private val newList: List<ConversationCardModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Old entries are typed Any? because they come from the controller's item list; a
            // non-card entry casts to null and matches only a new card whose conversationId is
            // null.
            val oldItem = oldList[oldItemPosition] as? ConversationCardModel
            return oldItem?.conversationId == newList[newItemPosition].conversationId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition] as? ConversationCardModel
            // Relies on ConversationCardModel's equals; a null old entry never matches, since new
            // cards are non-null.
            return newList[newItemPosition] == oldItem
        }
    }
}
