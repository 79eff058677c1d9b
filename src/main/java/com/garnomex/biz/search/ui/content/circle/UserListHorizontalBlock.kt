/*
 * Shows the CircleListProps items as a horizontal RecyclerView backed by UserListAdapter. It
 * shares the list props type with CircleListBlock2, so the same data can be drawn either way. The
 * impression manager is held here and copied into the adapter on each render.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.biz.search.ui.content.UserListAdapter
import com.garnomex.lib.list.block.Block
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.common.utility.Logger

class UserListHorizontalBlock : Block<CircleListBlock2.CircleListProps>() {
    /**
     * Assigned in onViewCreated, so renderProps must not run before the view is created.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Built once with the block as its next handler and reused across every render.
     */
    private val userListAdapter: UserListAdapter = UserListAdapter(context).apply { setNextHandler(this@UserListHorizontalBlock) }
    private var impressionManager: ImpressionManager<*>? = null
    val holder get() = impressionManager

    fun setImpressionManager(manager: ImpressionManager<*>?) {
        impressionManager = manager
        if (manager == null && Logger.debug()) {
            Logger.d("Block", "search user: recycle impression manager")
        }
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.search_layout_user_list_horizontal_block, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        recyclerView = view.findViewById(R.id.rv_user_list_horizontal_block)
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    /**
     * Each render copies the current holder and items into the adapter, reattaches it and
     * refreshes all rows. A manager set after this call reaches the adapter only on the next
     * render.
     */
    override fun renderProps(props: CircleListBlock2.CircleListProps) {
        userListAdapter.impressionManager = holder
        userListAdapter.items = props.items
        recyclerView.adapter = userListAdapter
        userListAdapter.notifyDataSetChanged()
    }
}
