/*
 * Supplies a RecyclerView with exactly one row, inflated from comment_video_bottom_layout and held
 * by a QuickCommentViewHolder. The adapter overrides only delegate to the public
 * createBottomHolder and bindBottomHolder. Binding forwards the constructor's two flags and both
 * callbacks unchanged to the holder.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.item.R
import com.garnomex.lib.list.SimpleImpressionManager

class CommentBottomAdapter(
        private val disabled: Boolean,
        private val isSelf: Boolean,
        private val listener: View.OnClickListener,
        private val sendListener: (String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createBottomHolder is the only source of holders here.
        bindBottomHolder(holder as QuickCommentViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBottomHolder(parent, viewType)
    }

    /**
     * A single manager is created per adapter and handed to every holder it creates, so all of
     * them share it.
     */
    private lateinit var impressionManager : SimpleImpressionManager

    init {
        impressionManager = SimpleImpressionManager()
    }

    fun createBottomHolder(parent: ViewGroup, viewType: Int): QuickCommentViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.comment_video_bottom_layout, parent, false)
        // viewType is ignored because there is only ever one kind of row.
        return QuickCommentViewHolder(view, impressionManager)
    }

    fun bindBottomHolder(holder: QuickCommentViewHolder, position: Int) {
        holder.bindActions(disabled, isSelf, listener, sendListener)
    }

    override fun getItemCount(): Int {
        return 1
    }


}
