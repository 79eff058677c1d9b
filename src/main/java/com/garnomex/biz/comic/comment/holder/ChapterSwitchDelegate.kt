/*
 * Pairs ChapterNavData items with ChapterSwitchViewHolder for the list library. accept forwards to
 * acceptsData. onCreateViewHolder forwards to createViewHolder, which builds the holder through
 * its create factory.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class ChapterSwitchDelegate: SimpleDelegate<ChapterNavData, ChapterSwitchViewHolder>() {

    override fun accept(data: ChapterNavData, position: Long): Boolean {
        return acceptsData(data as ChapterNavData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChapterSwitchViewHolder {
        return createViewHolder(inflater, parent)
    }

    open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChapterSwitchViewHolder {
        return ChapterSwitchViewHolder.create(inflater, parent)
    }

    /**
     * Returns true for any ChapterNavData at any position, so accept never refuses one.
     */
    open fun acceptsData(data: ChapterNavData, position: Long): Boolean {
        return true
    }
}
