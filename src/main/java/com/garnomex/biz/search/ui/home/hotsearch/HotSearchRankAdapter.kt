/*
 * Binds hot-search rank cards into rows and opens a card's action as a deep link when its row is
 * tapped. setCards swaps the card list without any notification, and HotSearchPageViewHolder pairs
 * that call with a DiffUtil dispatch. Each bind either hides a row whose card has no word, or
 * shows the row, binds the word and its position, and installs the click handler.
 */
package com.garnomex.biz.search.ui.home.hotsearch

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.search.R
import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.utils.safeGet

class HotSearchRankAdapter(
    private val context: Context
) : AbsTrackAdapter<HotSearchRankViewHolder>() {

    companion object {
        private const val trackName = "hot_search_rank"
    }

    private var cards: List<HotSearchRankData.HotSearchCard> = arrayListOf()

    fun getCards(): List<HotSearchRankData.HotSearchCard> = cards
    fun setCards(cards: List<HotSearchRankData.HotSearchCard>) {
        this.cards = cards
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotSearchRankViewHolder =
        createRankViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: HotSearchRankViewHolder, position: Int) =
        bindRankViewHolder(holder, position)

    override fun getItemCount(): Int = cards.size

    override fun handleTrackEvent(event: Event?) {
        // no tracking for rank
    }

    private fun createRankViewHolder(parent: ViewGroup, viewType: Int): HotSearchRankViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.hot_search_rank_item, parent, false)
        return HotSearchRankViewHolder(itemView)
    }

    private fun bindRankViewHolder(holder: HotSearchRankViewHolder, position: Int) {
        // A card without a hotSearchWord is not bound; its row is hidden and has no click listener.
        val word = cards.safeGet(position)?.hotSearchWord
        if (word == null) {
            // INVISIBLE rather than GONE keeps the row's space, so the rows after it stay in their
            // slots.
            holder.itemView.visibility = View.INVISIBLE
            // Clearing the listener drops one left over from an earlier bind of this recycled
            // holder.
            holder.itemView.setOnClickListener(null)
            return
        }
        // Restores visibility that the holder may have lost when it last held a card without a
        // word.
        holder.itemView.visibility = View.VISIBLE
        holder.bind(word)
        holder.bindPosition(position)
        holder.itemView.setOnClickListener { view ->
            onRankItemClick(word, view)
        }
    }

    private fun onRankItemClick(word: HotSearchRankData.HotSearchWord, view: View) {
        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(word.action), false)
    }
}
