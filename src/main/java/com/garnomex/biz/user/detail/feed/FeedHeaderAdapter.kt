/*
 * Supplies one header row to a RecyclerView, inflated from user_layout_feed_header. The adapter
 * stores the column mode, the owner flag, the post/like flag, the toggle visibility and a
 * ColumnSwitchListener, and bindViewHolder hands all of them to FeedHeaderViewHolder.bind. Each
 * method that calls the patch proxy checks it first, and when the proxy reports the call as
 * supported, its result replaces the method body.
 */
package com.garnomex.biz.user.detail.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedHeaderAdapter(
        private var singleColumn: Boolean, //支持双列或单列
        private var isMe: Boolean,
        private var isPost: Boolean) //投稿或喜欢

    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener : ColumnSwitchListener? =null
    // 是否显示单双列切换
    private var showToggle: Boolean = true

    /**
     * The redirect lives in the companion object, so every adapter instance shares it.
     */
    companion object {
        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHeaderViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as FeedHeaderViewHolder, position)
    }

    override fun getItemViewType(position: Int): Int {
        // When the proxy does not handle the call, the result is the single header type from
        // FeedHeaderViewType, so every row of this adapter uses the same holder.
        val result = PatchProxy.proxy(arrayOf<Any?>(position), this, changeRedirect, false, 13686)
        if (result.isSupported) {
            return result.result as Int
        }
        return FeedHeaderViewType.getViewType()
    }

    /**
     * There is exactly one header row, so the position passed to bind is always 0.
     */
    override fun getItemCount() = 1

    fun getShowToggle() = showToggle

    fun setShowToggle(show : Boolean) {
        // The Boolean is passed to the proxy as a Byte: 1 for true, 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (show) 1 else 0).toByte()), this, changeRedirect, false, 13687).isSupported) {
            return
        }
        showToggle = show
        // Refreshing row 0, the only row, makes the holder show or hide the toggle at once.
        notifyItemChanged(0)
    }

    fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): FeedHeaderViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeRedirect, false, 13684)
        if (result.isSupported) {
            return result.result as FeedHeaderViewHolder
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_layout_feed_header, parent, false)
        return FeedHeaderViewHolder(view)
    }

    fun bindViewHolder(holder: FeedHeaderViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeRedirect, false, 13685).isSupported) {
            return
        }
        holder.bind(singleColumn, isMe, isPost,showToggle, listener)
    }

    fun setListener(listener: ColumnSwitchListener?) {
        this.listener = listener
    }

    fun getListener() = listener

    /**
     * These setters only store the value. Unlike setShowToggle, they do not refresh the row, so
     * the header changes on its next bind.
     */
    fun setSingleColumn(singleColumn: Boolean) {
        this.singleColumn = singleColumn
    }

    fun getSingleColumn() = singleColumn

    fun setIsMe(isMe: Boolean) {
        this.isMe = isMe
    }

    fun getIsMe() = isMe

    fun setIsPost(isPost: Boolean) {
        this.isPost = isPost
    }

    fun getIsPost() = isPost
}
