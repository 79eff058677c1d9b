/*
 * Supplies exactly one header row, which shows an optional description above the collection
 * results inside CollectionFragment's ConcatAdapter. Its only row uses a view type allocated once
 * in the companion, and holders come from HeadViewHolder's shared factory.
 */
package com.garnomex.biz.search.ui.collection

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.list.LibList
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 介绍视图
 */
class HeadAdapter(var desc: String? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * Allocated once, when the companion initializes, and shared by every instance.
         */
        private val headViewType = LibList.newVT()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(parent, viewType), this, patchRedirect, false, 12060)
        return if (proxy.isSupported) {
            proxy.result as RecyclerView.ViewHolder
        } else {
            HeadViewHolder.factory.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(holder, position), this, patchRedirect, false, 12059)
        if (proxy.isSupported) {
            return
        }
        val h = holder as HeadViewHolder
        // CollectionFragment builds this adapter without a desc, so it stays null and bindDesc
        // leaves the text unchanged.
        h.bindDesc(desc)
    }

    override fun getItemViewType(position: Int): Int {
        return headViewType
    }

    /**
     * Always one row, even when desc is null or empty.
     */
    override fun getItemCount(): Int {
        return 1
    }

}
