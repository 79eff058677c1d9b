/*
 * Base view holder for publish rows; each subclass implements getExpandLayout, which may return
 * null.
 */
package com.garnomex.biz.publish.component.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.edit.ExpandFrameLayout

/**
 * 用于获取需要输入焦点的 itemView
 */
abstract class PublishItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun getExpandLayout(): ExpandFrameLayout?
}
