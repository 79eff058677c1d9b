/*
 * Declares a bare view holder that only wraps an item view.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.View

import androidx.recyclerview.widget.RecyclerView

private class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
