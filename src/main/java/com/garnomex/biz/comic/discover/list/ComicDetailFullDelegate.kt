/*
 * Supplies the list adapter with a delegate that takes ComicDetail items and renders each one in a
 * VerticalComicHolder. It also acts as a SpanSizeProvider. accept and onCreateViewHolder pass
 * their work to acceptDetail and createViewHolder. Both of those return the PatchProxy result when
 * isSupported is true, and otherwise fall back to accepting the item or to
 * VerticalComicHolder.create.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @className ComicDetailFullDelegate
 */
class ComicDetailFullDelegate : SimpleDelegate<ComicDetail, VerticalComicHolder>(), SpanSizeProvider {

    /**
     * All instances share this field, which is read on every accept and view-holder creation.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun accept(data: ComicDetail, position: Long): Boolean {
        return acceptDetail(data as ComicDetail, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): VerticalComicHolder = createViewHolder(inflater, container)

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VerticalComicHolder {
        val proxy = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 3834)
        return if (proxy.isSupported) {
            proxy.result as VerticalComicHolder
        } else VerticalComicHolder.create(inflater, parent)
    }

    /**
     * Reports a span size of 1 for every position; the position argument is never read.
     */
    override fun calculateSpanSize(position: Int): Int = 1

    /**
     * The default answer is true, so with no proxy result every ComicDetail is accepted whatever
     * its position.
     */
    fun acceptDetail(data: ComicDetail, position: Long): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(data, position), this, changeQuickRedirect, false, 3835)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else true
    }
}
