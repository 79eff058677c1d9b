/*
 * Supplies chapter rows to a list adapter: every ComicChapterDetail is accepted, whatever its
 * position, and each row view comes from ChapterItemViewHolder.create.
 */
package com.garnomex.biz.comic.detail.chapter2

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class ChapterDetailDelegate : SimpleDelegate<ComicChapterDetail, ListViewHolder<ComicChapterDetail>>() {
    override fun accept(data: ComicChapterDetail, pos: Long): Boolean {
        return acceptDetail(data, pos)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<ComicChapterDetail> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ChapterItemViewHolder {
        return ChapterItemViewHolder.create(inflater, parent)
    }

    /**
     * Returns true for any data and position, and accept forwards here, so every
     * ComicChapterDetail passes this check.
     */
    fun acceptDetail(data: ComicChapterDetail, pos: Long): Boolean {
        return true
    }
}
