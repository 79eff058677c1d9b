/*
 * An item view holder with no binding logic, used as a plain placeholder row.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
