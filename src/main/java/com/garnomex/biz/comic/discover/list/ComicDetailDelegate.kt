/*
 * Supplies the list adapter with a delegate that takes ComicDetail items and builds a
 * HotComicViewHolder for each one. The overridden accept and onCreateViewHolder pass their work to
 * acceptDetail and createViewHolder. Each of those first calls PatchProxy.proxy with the shared
 * changeQuickRedirect and returns the proxy result when isSupported is true. Otherwise it falls
 * back to its own default.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @className ComicDetailDelegate
 */
class ComicDetailDelegate : SimpleDelegate<ComicDetail, HotComicViewHolder>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun accept(data: ComicDetail, position: Long): Boolean = acceptDetail(data as ComicDetail, position)

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): HotComicViewHolder = createViewHolder(inflater, container)

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HotComicViewHolder {
        val proxy = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 3830)
        return if (proxy.isSupported) {
            proxy.result as HotComicViewHolder
        } else HotComicViewHolder.create(inflater, parent)
    }

    /**
     * With no proxy result, every ComicDetail is accepted at any position, so this delegate never
     * filters items on its own.
     */
    fun acceptDetail(data: ComicDetail, position: Long): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(data, position), this, changeQuickRedirect, false, 3831)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else true
    }
}
