/*
 * Holds the header row's description TextView and fills it from a string. Holders are built by the
 * nested Factory, whose single shared instance inflates the header layout without attaching it.
 * The companion's create and its factory field both lead to that same instance.
 */
package com.garnomex.biz.search.ui.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * The same shared Factory.instance that the companion's create uses.
         */
        val factory = Factory.instance
        @JvmStatic
        fun create(group: ViewGroup): HeadViewHolder {
            val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(group), null, patchRedirect, true, 12063)
            return if (proxy.isSupported) {
                proxy.result as HeadViewHolder
            } else {
                factory.create(group)
            }
        }
    }

    private val descView: TextView

    init {
        // The TextView is looked up once, at construction, and reused on every bind.
        descView = itemView.findViewById(R.id.search_head_desc)
    }

    fun bindDesc(desc: String?) {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(desc), this, patchRedirect, false, 12062)
        if (proxy.isSupported) {
            return
        }
        // Null or empty text returns without clearing the view, so a recycled holder keeps the
        // text it showed before.
        if (desc == null || desc.isEmpty()) {
            return
        }

        descView.text = desc
    }

    class Factory {
        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null

            /**
             * One shared instance serves every caller, because Factory keeps no state of its own.
             */
            val instance: Factory = Factory()
        }

        fun create(group: ViewGroup): HeadViewHolder {
            val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(group), this, patchRedirect, false, 12061)
            return if (proxy.isSupported) {
                proxy.result as HeadViewHolder
            } else {
                // Inflated with attachToRoot false, because RecyclerView attaches holder views
                // itself.
                val view = LayoutInflater.from(group.context).inflate(R.layout.search_result_collection_head_layout, group, false)
                HeadViewHolder(view)
            }
        }

    }
}
