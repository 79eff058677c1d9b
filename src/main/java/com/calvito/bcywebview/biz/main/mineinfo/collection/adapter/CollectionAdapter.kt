/*
 * Shows a list of CollectInfo rows with one row layout, or its grey variant when grey is set, and
 * opens a detail screen when a row is tapped. While the optional impression manager is set, each
 * visibility change of a row logs an impression event. When type is 0, a delete chain runs: a long
 * press opens a one-item menu, the menu opens a confirm dialog, and the confirm sends a delete
 * request. Only that request's data callback removes the row from the shared data list. The
 * companion-object helpers take the adapter as an argument and forward to its private methods.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.CollectionInfoViewHolder
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.ListDialog
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem

/**
 * data is held by reference and removeItem mutates it, so the caller's list shrinks too; type is
 * fixed for the adapter's lifetime and drives both deletion and the detail source code.
 */
class CollectionAdapter(private val context: Context,
                        private val data: ArrayList<CollectInfo>,
                        private val type: Int,
                        private val impressionManager: ImpressionManager<*>?,
                        nextHandler: ITrackHandler,
                        private val grey: Boolean = false) : TrackAdapter<RecyclerView.ViewHolder>() {
    /**
     * Every row uses the same view type, so onCreateViewHolder never looks at viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    init {
        setNextHandler(nextHandler)
    }


    companion object{

        private fun openDetail(adapter: CollectionAdapter, info: CollectInfo, view: View) {
            var param = ""

            // A collection with no user falls back to uid "0", so startDetail always receives a
            // non-null string.
            val uid = info.user?.uid ?: "0"
            // Type 1 passes 101 as the int argument; any other type passes -1.
            CMC.getService(ICollectionService::class.java).startDetail(adapter.context,
                    info.collectionId, uid, param, if (adapter.type == 1) 101 else -1,
                    null)
        }

        private fun onItemLongClick(adapter: CollectionAdapter, info: CollectInfo, holder: CollectionInfoViewHolder, view: View): Boolean {
            adapter.showDeleteMenu(info, holder)
            return true
        }

        private fun trackImpression(holder: RecyclerView.ViewHolder, adapter: CollectionAdapter, isVisible: Boolean) {
            val collectionViewHolder = holder as CollectionInfoViewHolder
            // The position is read when the visibility callback fires, not when the row was bound,
            // so a holder that is detached (position -1) or past the end of the shrunken list logs
            // nothing.
            if (collectionViewHolder.adapterPosition < 0 || collectionViewHolder.adapterPosition >= adapter.data.size) {
                return
            }
            val event = Event.create("serial_impression")
                    .addParams("set_id", adapter.data[collectionViewHolder.adapterPosition].collectionId)
                    .addParams("set_name", adapter.data[collectionViewHolder.adapterPosition].title)
                    .addParams("branch_page", "serial")

            EventLogger.log(adapter, event)
        }

        private fun onDeleteSucceeded(adapter: CollectionAdapter, info: CollectInfo, holder: CollectionInfoViewHolder) {
            adapter.removeItem(info, holder)
        }

        private fun onDeleteMenuClicked(adapter: CollectionAdapter, info: CollectInfo, holder: CollectionInfoViewHolder, view: View) {
            adapter.showDeleteConfirm(info, holder)
        }

        private fun onDeleteConfirmClicked(adapter: CollectionAdapter, info: CollectInfo, holder: CollectionInfoViewHolder, view: View) {
            adapter.deleteCollection(info, holder)
        }

        /**
         * This forces a full rebind of the list after the last row has been removed.
         */
        private fun refreshEmptyState(adapter: CollectionAdapter) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder = inflater.inflate(
                if (grey) R.layout.layout_item_grey_collection else R.layout.layout_item_collection,
                parent,
                false)
        return CollectionInfoViewHolder(holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other class are skipped without binding.
        val collectionViewHolder = holder as? CollectionInfoViewHolder ?: return

        val info = data[holder.adapterPosition]

        collectionViewHolder.bindDefaultAvatar()
        collectionViewHolder.bind(info)
        // The listener captures the info bound at this time, and each rebind replaces it.
        collectionViewHolder.container.setOnClickListener { openDetail(this, info, it) }

        // Only the user's own collections (type 0) can be deleted by long press
        if (type == 0) {
            // Because type never changes, either every row gets this listener or none does.
            // Returning true consumes the press, so the click listener does not also fire.
            collectionViewHolder.container.setOnLongClickListener { onItemLongClick(this, info, collectionViewHolder, it) }
        }

        // The root view of the inflated row must implement ImpressionView, or this cast throws.
        impressionManager?.bindEventImpression(SimpleImpressionItem(), holder.itemView as ImpressionView, OnVisibilityChangedListener {
            isVisible ->
            trackImpression(holder, this@CollectionAdapter, isVisible)
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun handleTrackEvent(event: Event) {
    }

    /**
     * These guards repeat the bind-time rule, so closed collections and non-zero types never open
     * the menu.
     */
    private fun showDeleteMenu(info: CollectInfo, holder: CollectionInfoViewHolder) {
        if (info.closed) {
            return
        }

        if (type != 0) {
            return
        }

        val menu = ListDialog.Builder(context)
        // The menu has a single delete entry, and tapping it opens the confirm dialog.
        menu.addItem(context.getString(R.string.collection_more_delete)) {
            onDeleteMenuClicked(this, info, holder, it)
        }.create().safeShow()
    }

    private fun showDeleteConfirm(info: CollectInfo, holder: CollectionInfoViewHolder) {
        // The collection title is substituted into the localized confirm text with String.format.
        val dialog = ConfirmDialog.Builder(context)
                .setDescString(String.format(context.getString(R.string.collection_tip_delete_confirm), info.title))
                .setActionString(context.getString(R.string.confirm))
                .setCancelString(context.getString(R.string.mydialog_cancel))
                .setActionClickListener { v -> onDeleteConfirmClicked(this, info, holder, v) }
                .create()
        dialog.safeShow()
    }

    private fun deleteCollection(info: CollectInfo, holder: CollectionInfoViewHolder) {
        val api = BCYCaller.getService(CollectionApi::class.java)
        // The request carries the current session token and the collection id.
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", info.collectionId)
        // Only onDataResult is overridden here, so the row is removed only when a data result
        // arrives.
        BCYCaller.call(api.deleteCollection(request), object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                onDeleteSucceeded(this@CollectionAdapter, info, holder)
            }
        })
    }

    private fun removeItem(info: CollectInfo, holder: CollectionInfoViewHolder) {
        // Removes the first element equal to info. The row index is looked up in the current data
        // at removal time.
        val index = data.indexOf(info)
        // A collection that was already removed, for example by a second confirm, gives -1 and is
        // ignored.
        if (index < 0) {
            return
        }
        data.removeAt(index)
        notifyItemRemoved(index)

        if (data.isEmpty()) {
            // When the list becomes empty, a full notifyDataSetChanged runs 100 ms later, posted
            // on the removed row's view.
            holder.itemView.postDelayed({
                refreshEmptyState(this@CollectionAdapter)
            }, 100)
        }
    }

}
