/*
 * Shows the message tab as a pull-to-refresh list built from OfficialMessageViewModel.
 * onCreateView gets the view model and then runs initUi, initAction, observeViewModel and initData
 * in that order. Whenever the conversation cards, notify counts or official card change,
 * buildItems rebuilds the whole list from all three current values: the counts list first, then
 * the conversations with the official card merged in, then a bottom item. submitItems diffs that
 * list against the controller's items. A refresh starts on pull, when the page is shown, or when
 * it becomes visible again, and ends when loading turns false or items are submitted.
 */
package com.garnomex.biz.message.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garnomex.biz.message.R
import com.garnomex.biz.message.list.conversation.OfficialMessageViewModel
import com.garnomex.biz.message.list.model.ConversationCardModel
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.service.user.service.IMessageService
import com.garnomex.commonbiz.widget.fragment.ContentFragment
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

class HomeMessageFragment : ContentFragment(),IScene {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var conversationListRv: RecyclerView
    private lateinit var settingIcon: View

    private lateinit var listAdapter: ListAdapter
    private lateinit var listController: ListController

    private lateinit var viewModel: OfficialMessageViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_home_message_layout, container, false)

        // Scoped to the fragment, not its view, so the same instance is reused while the fragment
        // lives.
        viewModel = ViewModelProviders.of(this).get(OfficialMessageViewModel::class.java)

        // This order is required: the observers and the first fetch use refreshLayout and
        // listController, which initUi assigns.
        initUi(rootView)
        initAction()
        observeViewModel()
        initData()

        return rootView
    }

    override fun initUi(rootview: View) {
        refreshLayout = rootview.findViewById(R.id.message_refresh_view)
        conversationListRv = rootview.findViewById(R.id.rv_conversation_list)
        settingIcon = rootview.findViewById(R.id.icon_setting)

        refreshLayout.setRefreshHeader(RefreshHeaderView(context).apply {
            setBackgroundResource(R.color.transparent)
        })

        listAdapter = ListAdapter(
            ListContext(
                context,
                this
            ), listOf(PlaceholderDelegate(), ConversationCardDelegate(), MessageBottomDelegate())
        )
        listController = listAdapter.controller
        conversationListRv.adapter = listAdapter
        conversationListRv.layoutManager = SafeLinearLayoutManager(context)
        (conversationListRv.itemAnimator as? SimpleItemAnimator?)?.apply {
            this.setSupportsChangeAnimations(false)
        }

        // The top padding equals the status bar height, so the content starts below the status
        // bar.
        rootview.setPadding(rootview.paddingLeft, UIUtils.getStatusBarHeight(context), rootview.paddingRight, rootview.paddingBottom)
    }

    override fun initAction() {
        settingIcon.setOnClickListener {
            settingClicked()
        }
        refreshLayout.setOnRefreshListener {
            viewModel.fetchOfficialMessages()
        }
    }

    private fun settingClicked() {
        context?.let {
            CMC.getService(IMessageService::class.java).goPrivateMessageSetting(it)
        }
    }

    override fun initData() {
        viewModel.startObserving()
        viewModel.fetchOfficialMessages()
    }

    override fun sceneName(): String {
        return "message"
    }

    override fun subSceneName(): String {
        // A null from the interface default becomes an empty string.
        return super<IScene>.subSceneName() ?: ""
    }

    override fun stayEventKey(): String {
        return "stay_tab"
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Built once and then reused from currentPageInfo.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("message")
                .addParams("tab_name","message")
        }
        return currentPageInfo
    }

    override fun onPageShown() {
        // Only starts when no refresh is running. It scrolls to the top first so the header can
        // slide in: no delay, 250 ms animation, drag rate 1.
        if (refreshLayout.state == RefreshState.None) {
            conversationListRv.scrollToPosition(0)
            refreshLayout.autoRefresh(0, 250, 1f)
        }
    }

    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        // The first time the page becomes visible is skipped, because initData has already
        // fetched.
        if (visible && !isFirstTimeVisible) {
            viewModel.fetchOfficialMessages()
        }
    }

    private fun observeViewModel() {
        // Each observer ignores the emitted value and rebuilds from all three LiveData values, so
        // they can arrive in any order.
        viewModel.conversationCards.observe(viewLifecycleOwner) { conversations ->
            submitItems(buildItems())
        }

        viewModel.notifyCounts.observe(viewLifecycleOwner) {
            submitItems(buildItems())
        }

        viewModel.officialCard.observe(viewLifecycleOwner) {
            submitItems(buildItems())
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // Only false ends the refresh. Null or true leave the header as it is.
            if (it == false) refreshLayout.finishRefresh()
        }
    }

    private fun buildItems(): List<Any> {
        val items = mutableListOf<Any>()

        // Before any counts arrive, four zeros stand in, so the first item is always a list.
        val value1 = viewModel.notifyCounts.value ?: listOf(0, 0, 0, 0)
        items.add(value1)
        val conversations = buildConversationCards()
        items.addAll(conversations)

        // The flag is true only when no card was added. For example, counts plus no cards gives
        // size 1, so true; counts plus 2 cards gives size 3, so false.
        items.add(MessageBottomData(items.size <= 1))

        return items
    }

    private fun buildConversationCards(): List<ConversationCardModel> {
        val value = viewModel.conversationCards.value
        // With no official card, the conversations are used as they are, or an empty list if there
        // are none.
        val refreshResult = viewModel.officialCard.value ?: return value?:emptyList()
        if (value.isNullOrEmpty()) {
            return listOf(refreshResult)
        }
        // The official card is inserted into a copy, so the list held by the LiveData is left
        // unchanged.
        val result = value.toMutableList()
        val insertIndex = findInsertIndex(value, refreshResult)
        result.add(insertIndex, refreshResult)
        return result
    }

    /**
     * Finds where to insert [newItem]: after the pinned cards, keeping the rest ordered by descending show time.
     */
    private fun findInsertIndex(
        insertDataConversationList: List<ConversationCardModel>,
        newItem: ConversationCardModel
    ): Int {
        // Pinned cards are assumed to come first. This finds where the unpinned cards start.
        var index = insertDataConversationList.indexOfFirst { !it.stickTop }

        // If every card is pinned, the official card goes at the end.
        if (index == -1) {
            return insertDataConversationList.size
        }

        var high = insertDataConversationList.size - 1
        var low = index

        // This binary search finds the first unpinned card whose showTime is not greater than the
        // new card's. It assumes showTime is descending. For example, with times [9,7,3] and a new
        // time of 5: mid=1, 5<7 so low=2, the loop ends at high=2, and the result is index 2.
        // Equal times place the new card before the existing one.
        while (low < high) {
            val mid = (low + high) ushr 1
            if (newItem.showTime < insertDataConversationList[mid].showTime) {
                low = mid + 1
            } else {
                high = mid
            }
        }

        // If the new card is older than the last one, it goes after it. With [9,7,3] and a new
        // time of 1, the result is 3.
        if (newItem.showTime < insertDataConversationList[high].showTime) {
            return high + 1
        }
        return high
    }

    /**
     * 提交数据
     */
    private fun submitItems(items: List<Any>) {
        // Delivering data also ends any refresh that is still running.
        refreshLayout.finishRefresh()
        // The diff must be computed from the old contents, so the controller list is replaced only
        // after dispatching.
        val diff = DiffUtil.calculateDiff(
            ListDiffCallback(
                listController.items,
                items
            )
        )
        diff.dispatchUpdatesTo(listAdapter)

        listController.items.clear()
        listController.items.addAll(items)
    }

    class ListDiffCallback(
        private val oldItems: List<Any>,
        private val newItems: List<Any>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Any two lists match, so the counts header is updated in place. Cards match by
            // conversationId. Two items that are not cards also match, because both casts give
            // null.
            val firstIsItems =
                oldItems[oldItemPosition] is List<*> && newItems[newItemPosition] is List<*>
            return firstIsItems || (oldItems[oldItemPosition] as? ConversationCardModel)?.conversationId == (newItems[newItemPosition] as? ConversationCardModel)?.conversationId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses equals, so any changed count or card field causes a rebind.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
