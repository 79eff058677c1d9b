/*
 * Shows menu entries in a RecyclerView, binding each non-null entry with the shared dismiss
 * callback so a tap can close the menu.
 */
package com.garnomex.design.sharedialog

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

internal class MenuAdapter(private val dismissListener: () -> Unit) :
    RecyclerView.Adapter<MenuItemViewHolder>() {

    var items: List<MenuItem?>? = null

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        return MenuItemViewHolder.create(parent.context, parent)
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        // A null entry is not bound, so a recycled row keeps whatever it showed before.
        items?.get(position)?.let {
            holder.bind(it, dismissListener)
        }
    }

}
