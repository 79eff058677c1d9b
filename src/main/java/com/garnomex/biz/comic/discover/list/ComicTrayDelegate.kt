/*
 * List delegate that claims every item offered to it and builds its rows through
 * ComicHistoryHolder.create. Each public method first asks PatchProxy, and when the proxy reports
 * the call as supported, the proxy's result is returned instead of the method body.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComicTrayDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(data: Any, position: Long): Boolean {
        // Data must be a ComicDetailHolder, or this cast throws before acceptDetail runs.
        return acceptDetail(data as ComicDetailHolder, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return inflateHolder(inflater, parent) as ListViewHolder<Any>
    }

    fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ComicHistoryHolder {
        val result = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, changeQuickRedirect, false, 3871)
        if (result.isSupported) {
            return result.result as ComicHistoryHolder
        }
        return ComicHistoryHolder.create(inflater, parent)
    }

    fun acceptDetail(holder: ComicDetailHolder, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 3870)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Without a proxy result, any holder at any position is accepted.
        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
