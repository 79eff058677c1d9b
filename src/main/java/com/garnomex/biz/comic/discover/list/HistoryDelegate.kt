/*
 * Supplies the list adapter with a delegate for the recently read comics row. It is declared over
 * Any, so accept narrows the item to HistoryData before passing it to acceptHistory.
 * onCreateViewHolder gets a HistoryViewHolder from createViewHolder. Both helpers return the
 * PatchProxy result when isSupported is true; otherwise they accept the item or inflate a new
 * holder.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @className HistoryDelegate
 * @description 漫画最近阅读一栏
 */
class HistoryDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * This cast is the only thing that ties the delegate to HistoryData; any other object throws
     * ClassCastException here before acceptHistory runs.
     */
    override fun accept(data: Any, position: Long): Boolean = acceptHistory(data as HistoryData, position)

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): ListViewHolder<Any> = createViewHolder(inflater, container)

    /**
     * The return type is HistoryViewHolder, which is a ListViewHolder<Any>, so it meets
     * onCreateViewHolder's wider return type.
     */
    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HistoryViewHolder {
        val proxy = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 3823)
        return if (proxy.isSupported) {
            proxy.result as HistoryViewHolder
        } else HistoryViewHolder.create(inflater, parent)
    }

    /**
     * The default is true, so every HistoryData is accepted.
     */
    fun acceptHistory(data: HistoryData, position: Long): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(data, position), this, changeQuickRedirect, false, 3824)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else true
    }
}
