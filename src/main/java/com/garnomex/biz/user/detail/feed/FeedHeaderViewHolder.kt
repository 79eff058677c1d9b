/*
 * Fills the feed header row with a title naming whose posts or likes are listed, and a filter text
 * that switches between single-column and multi-column layouts. The adapter passes all its flags
 * to bind, and a tap on the filter forwards to the ColumnSwitchListener given in that call. Both
 * column icons are tinted and sized once per holder and reused on every bind.
 */
package com.garnomex.biz.user.detail.feed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }

    private val titleView = itemView.findViewById<TextView>(R.id.feed_header_title)
    private val filterView = itemView.findViewById<TextView>(R.id.feed_header_filter)

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables, unlike its
     * WithIntrinsicBounds variant, draws with whatever bounds the drawable already has.
     */
    private val singleColumnIcon: Drawable? = WidgetUtil
        .getDrawable(R.drawable.d_ic_sys_column, R.color.D_B60)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    private val multiColumnIcon: Drawable? = WidgetUtil
        .getDrawable(R.drawable.d_ic_sys_multi_column,R.color.D_B60)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    fun bind(singleColumn: Boolean, isMe: Boolean, isPost: Boolean, showToggle: Boolean,listener: ColumnSwitchListener?) {
        // Each Boolean is passed to the proxy as a Byte, 1 or 0.
        if (PatchProxy.proxy(arrayOf<Any?>((if (singleColumn) 1 else 0).toByte(), (if (isMe) 1 else 0).toByte(),
                (if (isPost) 1 else 0).toByte(), (if (showToggle) 1 else 0).toByte(), listener), this, redirect, false, 13689).isSupported) {
            return
        }
        // 文案和图标显示点击后要切换到的模式
        if (showToggle) {
            filterView.visibility = View.VISIBLE
            filterView.setText(if (singleColumn) R.string.multi_line else R.string.single_line)
        }else{
            // GONE rather than INVISIBLE, so a hidden toggle takes no space in the layout.
            filterView.visibility = View.GONE
        }
        // The icon is set even while the view is hidden, so it is already correct when the toggle
        // is shown again.
        filterView.setCompoundDrawables(null, null, if (singleColumn) multiColumnIcon else singleColumnIcon, null)
        // A new click listener is set on each bind, so a tap calls the listener from the latest
        // bind, which may be null.
        filterView.setOnClickListener { onFilterClick(listener, it) }
        // feed_header_title is formatted with two strings: the owner (me or user_others), then the
        // list kind (user_post or user_like). For example, isMe true and isPost false fills it
        // with me and user_like.
        val title = String.format(App.context().getString(R.string.feed_header_title),
            App.context().getString(if (isMe) R.string.me else R.string.user_others),
            App.context().getString(if (isPost) R.string.user_post else R.string.user_like))
        titleView.text = title
    }

    private fun onFilterClick(listener: ColumnSwitchListener?, view: View) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(listener, view),
                null,
                redirect,
                true,
                13688
            ).isSupported
        ) {
            return
        }
        listener?.onSwitchColumn()
    }
}
