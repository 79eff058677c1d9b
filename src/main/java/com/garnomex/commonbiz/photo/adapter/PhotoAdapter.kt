/*
 * Binds a mutable list of PhotoModel to PhotoViewHolder rows and starts an ItemTouchHelper drag on
 * long press. The photos list is shared: PhotoItemTouchCallback reorders it in place while
 * dragging, and getItemCount reads its size directly.
 */
package com.garnomex.commonbiz.photo.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.lib.base.utils.safeGet

class PhotoAdapter(private val context: Context, val photos: MutableList<PhotoModel>, val itemTouchHelper: ItemTouchHelper?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = viewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = viewBind(holder as PhotoViewHolder, position)

    fun viewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val holder = PhotoViewHolder.Factory.create(context, parent)
        // Returns false, so the long press is not reported as handled; startDrag is skipped when
        // no helper was passed.
        holder.itemView.setOnLongClickListener { view -> itemTouchHelper?.startDrag(holder); false }
        return holder
    }

    /**
     * bind accepts a nullable model and hides the row when given null.
     */
    fun viewBind(holder: PhotoViewHolder, position: Int) = holder.bind(photos.safeGet(position))

    override fun getItemCount(): Int = photos.size
}
