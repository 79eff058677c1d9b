/*
 * Provides a RecyclerView adapter that always holds exactly one row, the feed header, bound by
 * CollectionViewHolder. The adapter only stores state: context, userId, the layout flags, the
 * listener and the collection list. It passes all of them to the holder on each bind. Only the
 * collectionList and isHeaderShown setters request a rebind of position 0. Changes to the other
 * properties show up only when something else triggers a bind.
 */
package com.garnomex.biz.user.detailnew.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.user.R
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.base.utils.CollectionUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedHeaderAdapter(context: Context, userId: String, singleColumn: Boolean, isMe: Boolean, isPost: Boolean) : RecyclerView.Adapter<CollectionViewHolder>() {

    /**
     * Like userId, this setter only stores the value and does not notify, so the header keeps its
     * old binding until the next bind.
     */
    var context: Context = context
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    13971
                ).isSupported
            ) {
                return
            }
            field = value
        }

    var userId: String = userId
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    13974
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * These plain properties never notify; the caller must trigger a rebind for a change to show.
     */
    var singleColumn = singleColumn
    var isMe = isMe
    var isPost = isPost

    var listener: OnSwitchColumnListener? = null

    var collectionList: CollectionList? = null
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    13969
                ).isSupported
            ) {
                return
            }
            // A null or empty list is ignored, so the previous list stays bound; this setter
            // cannot clear the header's collection.
            if (value == null || CollectionUtils.nullOrEmpty(value.list)) return
            // A value equal to the current one, by its equals, is dropped without a rebind.
            if (field != null && field == value) return
            field = value
            // Position 0 is the only row, so this rebinds the whole header.
            notifyItemChanged(0)
        }

    var isHeaderShown: Boolean = true
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    13972
                ).isSupported
            ) {
                return
            }
            // Unlike collectionList, this notifies even when the value is unchanged.
            field = value
            notifyItemChanged(0)
        }


    override fun getItemViewType(position: Int): Int {
        val proxy = PatchProxy.proxy(
            arrayOf(position),
            this,
            changeQuickRedirect,
            false,
            13970
        )
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Every position reports the same type, which is consistent with the single row.
        return CollectionViewTypes.viewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CollectionViewHolder {
        val proxy = PatchProxy.proxy(
            arrayOf(parent, Integer.valueOf(viewType)),
            this,
            changeQuickRedirect,
            false,
            13973
        )
        if (proxy.isSupported) {
            return proxy.result as CollectionViewHolder
        }
        // Inflates with the parent's context rather than the context property; that property is
        // used only at bind time.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_layout_feed_header_new, parent, false)
        return CollectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        if (PatchProxy.proxy(
                arrayOf(holder, Integer.valueOf(position)),
                this,
                changeQuickRedirect,
                false,
                13975
            ).isSupported
        ) {
            return
        }
        // The holder reads all state at bind time, so collectionList may still be null here if no
        // non-empty list was ever set.
        holder.bind(context, userId, singleColumn, isMe, isPost, isHeaderShown, collectionList, listener)
    }

    /**
     * Stays at one even before any data arrives; the header row always exists.
     */
    override fun getItemCount(): Int = 1

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
