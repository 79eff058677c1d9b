/*
 * Builds and fills the row view for one menu entry: create inflates the row layout, and bind sets
 * the title and icon and installs a click listener. A tap runs the item's handler, and the
 * adapter's dismiss callback fires only on a true result.
 */
package com.garnomex.design.sharedialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.design.R

internal class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
         */
        fun create(context: Context, parent: ViewGroup): MenuItemViewHolder {
            return MenuItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_bottom_menu_item, parent, false)
            )
        }

        // Dismisses the menu only when the item's click handler returns true
        private fun onItemClick(item: MenuItem, dismissListener: () -> Unit, view: View) {
            if (item.onClick?.invoke() == true) {
                dismissListener()
            }
        }
    }

    private val titleView = itemView.findViewById<TextView>(R.id.text)

    private val iconView = itemView.findViewById<ImageView>(R.id.bottom_menu_item_icon)


    fun bind(menuItem: MenuItem, dismissListener: () -> Unit) {
        titleView.text = menuItem.title
        // An explicit drawable takes precedence, and imageUrl is loaded only when there is none.
        if (menuItem.imageDrawable != null) {
            iconView.setImageDrawable(menuItem.imageDrawable)
        } else {
            XImageLoader.getInstance()
                .displayImage(menuItem.imageUrl, iconView)
        }
        // The listener is set on every bind so a recycled row acts on its current item.
        itemView.setOnClickListener { onItemClick(menuItem, dismissListener, it) }
    }

}
