/*
 * Supplies the list adapter with a delegate that takes ComicDetail items and renders each one in a
 * HorizontalComicHolder. It also acts as a SpanSizeProvider with a fixed span. accept and
 * onCreateViewHolder pass their work to acceptDetail and createViewHolder. Each of those first
 * asks PatchProxy and returns its result when isSupported is true, or else falls back to true or
 * to HorizontalComicHolder.create.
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
 * @className ComicDetailTypedDelegate
 */
class ComicDetailTypedDelegate : SimpleDelegate<ComicDetail, HorizontalComicHolder>(), SpanSizeProvider {

    /**
     * All instances share this field, which is read by both proxied methods.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun accept(data: ComicDetail, position: Long): Boolean {
        return acceptDetail(data as ComicDetail, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): HorizontalComicHolder = createViewHolder(inflater, container)

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HorizontalComicHolder {
        val proxy = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 3832)
        return if (proxy.isSupported) {
            proxy.result as HorizontalComicHolder
        } else HorizontalComicHolder.create(inflater, parent)
    }

    /**
     * The span size is always 1 and does not depend on position.
     */
    override fun calculateSpanSize(position: Int): Int = 1

    /**
     * Without a proxy result this accepts every item, so it does not choose between holder types
     * by the data.
     */
    fun acceptDetail(data: ComicDetail, position: Long): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(data, position), this, changeQuickRedirect, false, 3833)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else true
    }
}
