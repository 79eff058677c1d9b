/*
 * Shows a selectable grid of CollectionItem entries mixed with date header rows. Each row's view
 * type comes from its label and feed type, and the type picks both the layout and which holder
 * receives the feed. Tapping a non-header row flips the item's selected flag, shows or hides that
 * holder's cover shadow to match, and calls the listener's dismiss. Selection is stored on the
 * items themselves, so a rebind restores the shadow from the item's state.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.DateViewHolder
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.lib.base.track.Event

class MixedCollectionAdapter(private val context: Context,
                             private val data: ArrayList<CollectionItem>) : TrackAdapter<RecyclerView.ViewHolder>() {
    private var editMode = false
    /**
     * This is null until setOnItemActionListener is called, so taps before that only toggle
     * selection.
     */
    private var listener: Selectable? = null

    companion object {
        private fun onItemClicked(adapter: MixedCollectionAdapter, item: CollectionItem, holder: RecyclerView.ViewHolder, position: Int, view: View) {
            // The view type is recomputed from the position captured at bind time.
            adapter.refreshItemState(item, holder, adapter.getItemViewType(position), true)
            adapter.listener?.dismiss()
        }
    }

    override fun handleTrackEvent(event: Event) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        // Type 6 and any value not listed fall through to the group-team holder.
        return when (viewType) {
            1 -> DateViewHolder(
                    inflater.inflate(R.layout.layout_item_date,
                            parent,
                            false))
            3 -> SortVideoCoverHolder(
                    inflater.inflate(R.layout.collection_grid_photo,
                            parent,
                            false))
            4 -> SortNoteCoverHolder(
                    inflater.inflate(R.layout.collection_grid_writer,
                            parent,
                            false))
            5 -> SortAnswerCoverHolder(
                    inflater.inflate(R.layout.collection_grid_video,
                            parent,
                            false))
            else -> GroupTeamViewHolder(
                    inflater.inflate(R.layout.collection_grid_group_team,
                            parent,
                            false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // Header rows return right after binding the date, so they get neither selection state nor
        // a click listener.
        when (getItemViewType(position)) {
            1 -> {
                (holder as? DateViewHolder)?.bind(item)
                return
            }
            3 -> {
                (holder as? SortVideoCoverHolder)?.buildDetailParam(item.feed)
            }
            4 -> {
                (holder as? SortNoteCoverHolder)?.buildDetailParam(item.feed)
            }
            5 -> {
                (holder as? SortAnswerCoverHolder)?.buildDetailParam(item.feed)
            }
            6 -> {
                (holder as? GroupTeamViewHolder)?.buildDetailParam(item.feed)
            }
            else -> Unit
        }
        // With clicked set to false, the call only applies the stored selection, so a recycled
        // holder's shadow is reset to match this item.
        refreshItemState(item, holder, getItemViewType(position), false)

        holder.itemView.setOnClickListener {
            onItemClicked(this, item, holder, position, it)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // 1: date header, 3: note, 4: article, 5: video, 6: any other feed
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // A non-empty label takes priority over the feed type; for example, an item with a label
        // and a video feed still returns 1.
        if (item.getLabel().isNotEmpty()) {
            return 1
        }
        // A null feed, a null item_detail or an unlisted type string all give 6.
        return when (item.feed?.item_detail?.type) {
            "note" -> {
                3
            }
            "article" -> {
                4
            }
            "video" -> {
                5
            }
            else -> {
                6
            }
        }
    }

    private fun refreshItemState(item: CollectionItem, holder: RecyclerView.ViewHolder, viewType: Int, clicked: Boolean) {
        if (clicked) {
            // The flag is flipped before visibility is computed; for example, unselected becomes
            // selected and the shadow becomes VISIBLE.
            item.setSelected(!item.isSelected())
        }
        val visibility = if (item.isSelected()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Header rows (type 1) have no shadow and fall to the else branch.
        when (viewType) {
            3 -> {
                (holder as? SortVideoCoverHolder)?.setCoverShadowVisibility(visibility)
            }
            4 -> {
                (holder as? SortNoteCoverHolder)?.setCoverShadowVisibility(visibility)
            }
            5 -> {
                (holder as? SortAnswerCoverHolder)?.setCoverShadowVisibility(visibility)
            }
            6 -> {
                (holder as? GroupTeamViewHolder)?.setCoverShadowVisibility(visibility)
            }
            else -> Unit
        }
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setOnItemActionListener(listener: Selectable) {
        this.listener = listener
    }
}
