/*
 * Shows the recently read comics as a horizontal nested list inside one row. bindHistory builds a
 * new ListAdapter with ComicTrayDelegate, a horizontal layout manager, and a ListContext holding
 * the current impressionManager. It then fills the list with up to ten ComicDetailHolder items
 * from buildItems. The ListContext receives whatever value impressionManager holds at that moment.
 * A manager stored later by bindImpression therefore reaches the nested list only on the next
 * bindHistory call.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.discover.ui.TrayItemDecoration
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @className HistoryViewHolder
 * @description 最近浏览的漫画
 */
class HistoryViewHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The layout is inflated with attachToRoot false, so the parent RecyclerView attaches the
         * row itself.
         */
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): HistoryViewHolder {
            val proxy = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 3825)
            return if (proxy.isSupported) {
                proxy.result as HistoryViewHolder
            } else {
                return HistoryViewHolder(inflater.inflate(R.layout.comic_discover_history_layout, parent, false))
            }
        }
    }

    /**
     * This view is looked up once per holder and reused across every rebind.
     */
    private val recyclerView : RecyclerView = itemView.findViewById(R.id.comic_discover_history_rv)

    /**
     * This stays null until bindImpression runs; a null value is passed to ListContext as it
     * stands.
     */
    private var impressionManager : ImpressionManager<*>? = null

    /**
     * This is set only in bindHistory, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ListController

    override fun bindData(data: Any) = bindHistory(data as HistoryData)

    fun bindHistory(data: HistoryData) {
        // When the proxy handles the call, this returns early and skips all binding, including
        // super.bindData.
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 3827).isSupported) return
        super.bindData(data)
        // The nested list offers ComicTrayDelegate as its only delegate.
        val delegates: List<SimpleDelegate<*, *>> = listOf(ComicTrayDelegate())
        val listContext = ListContext(context, this, impressionManager)
        val listAdapter = ListAdapter(listContext, delegates)
        val layoutManager = SafeLinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = listAdapter
        // The adapter and layout manager are replaced on each bind, but decorations stay on the
        // RecyclerView; this check stops a new TrayItemDecoration from being stacked on every
        // rebind.
        if (recyclerView.itemDecorationCount <= 0) {
            recyclerView.addItemDecoration(TrayItemDecoration())
        }
        // The controller is taken from the newly built adapter, so it always refers to the latest
        // bind.
        controller = listAdapter.controller
        controller.replaceItems(buildItems(data))
    }

    override fun bindImpression(impressionManager: ImpressionManager<*>?, visibilityListener: VisibilityListener<*, *>?) {
        if (PatchProxy.proxy(arrayOf(impressionManager, visibilityListener), this, changeQuickRedirect, false, 3829).isSupported) return
        super.bindImpression(impressionManager, visibilityListener)
        // The manager is only stored here; it takes effect in the next ListContext that
        // bindHistory builds.
        this.impressionManager = impressionManager
    }

    private fun buildItems(data: HistoryData): List<ComicDetailHolder> {
        val proxy = PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 3826)
        return if (proxy.isSupported) {
            proxy.result as List<ComicDetailHolder>
        } else {
            val list = ArrayList<ComicDetailHolder>()
            // If historyInfo or comicList is null, nothing is added and the nested list is cleared
            // to an empty list.
            data.historyInfo?.comicList?.let {
                // At most ten comics are shown: for example, 15 entries give indices 0 to 9, while
                // 7 entries are all kept.
                val historyList = if (it.size > 10) it.subList(0, 10) else it
                historyList.forEach { detail ->
                    val itemDetail = ComicDetailHolder()
                    itemDetail.detail = detail
                    list.add(itemDetail)
                }
            }
            list
        }
    }
}
