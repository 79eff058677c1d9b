/*
 * Shows one hot-search page: a background image sized from the screen width and an inner list of
 * rank cards fed by HotSearchRankAdapter. updateCards is the entry point for new data. It diffs
 * the adapter's current cards against the new ones with HotSearchDiffCallback, then swaps the list
 * and dispatches the updates. The inner adapter names this holder as its next track handler, and
 * the holder keeps whatever next handler the page adapter gives it.
 */
package com.garnomex.biz.search.ui.home.hotsearch

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils

class HotSearchPageViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView), ITrackHandler {

    companion object {
        private const val bgHeightRatio = 0.61f
    }

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.hot_search_rank_recycler)
    private val backgroundView: ImageView = itemView.findViewById(R.id.hot_search_rank_bg)

    private val adapter: HotSearchRankAdapter = HotSearchRankAdapter(itemView.context)
    private var nextHandler: ITrackHandler? = null

    init {
        backgroundView.layoutParams = (backgroundView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Height is 0.61 of the screen width, rounded to the nearest pixel. For example, a
            // 1080 px width gives 658.8 + 0.5 = 659.3, which truncates to 659.
            height = (bgHeightRatio * UIUtils.getScreenWidth(itemView.context) + 0.5).toInt()
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = SafeLinearLayoutManager(itemView.context)
        recyclerView.apply {
            // With nested scrolling off, the inner list does not join nested scrolling with the
            // outer container.
            isNestedScrollingEnabled = false
            this.layoutManager = layoutManager
            this.adapter = this@HotSearchPageViewHolder.adapter
        }
        adapter.setNextHandler(this)
    }

    fun updateCards(newCards: ArrayList<HotSearchRankData.HotSearchCard>) {
        // The background is hidden for a page without cards and shown when there is at least one.
        if (CollectionUtils.notEmpty(newCards)) {
            backgroundView.visibility = View.VISIBLE
        } else {
            backgroundView.visibility = View.GONE
        }
        val oldCards = adapter.getCards()
        // The diff must read the adapter's old list before setCards replaces it. Dispatch must
        // come after setCards, so the rebinds it triggers read the new cards.
        val diffResult = DiffUtil.calculateDiff(HotSearchDiffCallback(oldCards, newCards))
        adapter.setCards(newCards)
        diffResult.dispatchUpdatesTo(adapter)
    }

    override fun setNextHandler(nextHandler: ITrackHandler?) {
        this.nextHandler = nextHandler
    }

    override fun getNextHandler(): ITrackHandler? = nextHandler

    override fun handleTrackEvent(event: Event?) {
        // No tracking for page container
    }

    private class HotSearchDiffCallback(
        private val oldList: List<HotSearchRankData.HotSearchCard>,
        private val newList: ArrayList<HotSearchRankData.HotSearchCard>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        /**
         * Cards match on cardType alone, so two cards of the same type count as one item that
         * moved or changed. areContentsTheSame then decides whether that item is rebound.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.cardType == newItem.cardType
        }

        /**
         * Keyword, icon url and size, action and position decide a rebind, so a row that moves is
         * rebound with its new rank. Changes to other fields are not redrawn, and a null word on
         * both sides counts as equal.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            val wordSame = oldItem.hotSearchWord?.keyWord == newItem.hotSearchWord?.keyWord
            val iconSame = oldItem.hotSearchWord?.iconInfo?.url == newItem.hotSearchWord?.iconInfo?.url &&
                    oldItem.hotSearchWord?.iconInfo?.w == newItem.hotSearchWord?.iconInfo?.w &&
                    oldItem.hotSearchWord?.iconInfo?.h == newItem.hotSearchWord?.iconInfo?.h
            val actionSame = oldItem.hotSearchWord?.action == newItem.hotSearchWord?.action
            return wordSame && iconSame && actionSame && oldItemPosition == newItemPosition
        }
    }
}
