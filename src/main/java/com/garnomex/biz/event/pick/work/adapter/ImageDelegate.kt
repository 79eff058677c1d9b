/*
 * Binds ImageItem rows to ImageViewHolder and forwards each row tap, with the row's image, to an
 * optional ImageClickListener.
 */
package com.garnomex.biz.event.pick.work.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class ImageDelegate : SimpleDelegate<ImageItem, ImageViewHolder>() {

    var listener: ImageClickListener? = null

    /**
     * Accepts every ImageItem, whatever its position.
     */
    override fun accept(data: ImageItem, adapterPosition: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImageViewHolder {
        return ImageViewHolder.create(inflater, parent)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, data: ImageItem) {
        super.onBindViewHolder(holder, data)
        // The listener is set again on each bind, so a recycled holder reports the item it shows
        // now.
        holder.itemView.setOnClickListener { view ->
            onItemClicked(view, data)
        }
    }

    private fun onItemClicked(view: View, data: ImageItem) {
        // Taps are ignored while no listener is set.
        listener?.onImageClick(data.image)
    }

}
