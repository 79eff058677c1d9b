/*
 * Turns a caller-owned list of CollectInfo into collection rows plus an optional empty-state
 * footer, opening the collection detail on click and logging a serial_impression event when a row
 * becomes visible. Positions below collections.size are rows and any later one is the footer,
 * which exists only after showEmpty. appendData, clearData and showEmpty change state without
 * notifying, so the caller must notify afterward. Deletion runs showDeleteConfirm, then
 * deleteCollection, then removeItem, and the row goes only after the server call succeeds.
 */
package com.garnomex.biz.user.follow.pager

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.api.CollectionApi
import com.garnomex.biz.user.R
import com.garnomex.biz.user.follow.following.CollectionViewHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.EmptyViewHolder
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem

class CollectionAdapter(
        private val context: Context,
        private val collections: MutableList<CollectInfo>,
        private val impressionManager: ImpressionManager<*>?,
        nextHandler: ITrackHandler?
) : TrackAdapter<RecyclerView.ViewHolder>() {

    companion object {

        private const val TYPE_ITEM = 0

        private const val TYPE_EMPTY = 1

    }

    /**
     * Either 0 or 1; only showEmpty sets it, and nothing here sets it back to 0, so the footer
     * stays even after data is appended.
     */
    private var footerCount = 0

    /**
     * Read only when the footer's holder is created, so showEmpty must run before that.
     */
    private var emptyHeight = 0


    init {
        // setNextHandler is called even when nextHandler is null.
        nextHandler.also { setNextHandler(it) }
    }

    override fun handleTrackEvent(event: Event?) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // The footer gets an EmptyViewHolder sized by emptyHeight; rows are inflated without
        // attaching, leaving that to RecyclerView.
        return if (viewType == TYPE_EMPTY) {
            EmptyViewHolder.create(parent, emptyHeight)
        } else CollectionViewHolder(inflater.inflate(R.layout.user_layout_item_collection, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_EMPTY) return
        // Returns when safeGet yields null for this position, before the list is indexed.
        collections.safeGet(position) ?: return
        val item = (holder as? CollectionViewHolder) ?: return
        val data = collections[item.adapterPosition]

        item.showDefaultCover()
        item.bind(data)
        item.root.setOnClickListener {
            // collectionId must be non-null here or the click throws; a missing user or uid is
            // sent as "0".
            CMC.getService(ICollectionService::class.java).startDetail(context, data.collectionId!!, data.user?.uid
                    ?: "0", "", 101)
        }
        // 确保曝光一定要判断不为空
        impressionManager?.bindEventImpression(SimpleImpressionItem(), holder.itemView as ImpressionView, OnVisibilityChangedListener {

            // The callback can run after the list has changed, so the holder's current position is
            // range-checked; a removed holder reports -1 and logs nothing.
            val h = holder as CollectionViewHolder
            if (h.adapterPosition < 0 || h.adapterPosition >= collections.size) return@OnVisibilityChangedListener
            // Values come from the holder's position at the moment it becomes visible, not from
            // the data bound earlier.
            EventLogger.log(this@CollectionAdapter, Event.create("serial_impression")
                    .addParams("set_id", collections[h.adapterPosition].collectionId)
                    .addParams("set_name", collections[h.adapterPosition].title)
                    .addParams("branch_page", "serial"))
        })
    }

    override fun getItemViewType(position: Int): Int {
        // Positions below collections.size are item rows; any position at or past collections.size is the
        // empty footer. With 3 collections and a footer, positions 0–2 are items and 3 is empty.
        if (position < collections.size) return TYPE_ITEM
        return TYPE_EMPTY
    }

    /**
     * With an empty list, getItemCount becomes 1 and position 0 is the footer.
     */
    fun showEmpty(emptyHeight: Int) {
        this.footerCount = 1
        this.emptyHeight = emptyHeight

    }

    /**
     * With 3 collections and showEmpty called this is 4; with no data and no footer it is 0.
     */
    override fun getItemCount() = collections.size + this.footerCount

    fun appendData(data: List<CollectInfo>) {
        collections.addAll(data)
    }

    fun clearData() {
        collections.clear()
    }

    private fun showDeleteConfirm(info: CollectInfo, holder: CollectionViewHolder) {
        val message = context.getString(R.string.collection_tip_delete_confirm)
        // The message is formatted with the collection title, and only the confirm action starts
        // the delete.
        ConfirmDialog.Builder(context)
                .setDescString(String.format(message, info.title))
                .setActionString(context.getString(R.string.confirm))
                .setCancelString(context.getString(R.string.mydialog_cancel))
                .setActionClickListener {
                    deleteCollection(info, holder)
                }
                .create().safeShow()
    }

    private fun deleteCollection(info: CollectInfo, holder: CollectionViewHolder) {
        val request = BCYCaller.getService(CollectionApi::class.java)
        val param = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", info.collectionId)
        // Only the success callback is overridden, so a failed delete leaves the row in place.
        BCYCaller.call(request.deleteCollection(param), object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                removeItem(info, holder)
            }
        })
    }

    private fun removeItem(info: CollectInfo, holder: CollectionViewHolder) {
        // The list changes first, then notifyItemRemoved uses the holder's layout position as it
        // is when the response arrives.
        collections.remove(info)
        notifyItemRemoved(holder.layoutPosition)
        // Only when the last row is removed, a full refresh is posted 100 ms later on the removed
        // row's view.
        if (collections.isEmpty()) {
            holder.itemView.postDelayed({ notifyDataSetChanged() }, 100)
        }
    }
}
