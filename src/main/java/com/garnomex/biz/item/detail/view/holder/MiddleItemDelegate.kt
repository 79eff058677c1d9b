/*
 * List delegate for Complex items that builds SerialInfoHolder rows from item_detail_middle.
 * accept and onCreateViewHolder forward to acceptComplex and createViewHolder. Each of those first
 * asks PatchProxy and returns its result when it reports isSupported. Otherwise it accepts every
 * item, or inflates a fresh row. Unlike the other delegates here, it holds no impression manager.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MiddleItemDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(t: Any, position: Long): Boolean {
        // Items that are not Complex make this cast throw instead of being declined.
        return acceptComplex(t as Complex, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SerialInfoHolder {
        val result = PatchProxy.proxy(
            arrayOf<Any>(inflater, parent),
            this,
            changeQuickRedirect,
            false,
            7930
        )
        if (result.isSupported) {
            return result.result as SerialInfoHolder
        }
        val itemView = inflater.inflate(R.layout.item_detail_middle, parent, false)
        return SerialInfoHolder(itemView)
    }

    fun acceptComplex(t: Complex, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(t, position), this, changeQuickRedirect, false, 7931)
        if (result.isSupported) return result.result as Boolean

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
