/*
 * Binds a NoteContent into one header row. Each entry of multiList becomes a screen-wide ImageView
 * whose height follows the entry's ratio, and XImageLoader loads its path. The note's plain text
 * goes below and is hidden when there is none. The shared factory inflates the row and gives the
 * holder its list context.
 */
package com.garnomex.biz.item.detail.note.view.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.note.model.NoteContent
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListViewHolder

/**
 * The head of a note: its images, one under the other at their own ratio, then its text.
 */
class NoteImageHeaderHolder(itemView: View) : ListViewHolder<NoteContent>(itemView) {

    companion object {
        val factory = Factory()
    }

    class Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup, context: ListContext): NoteImageHeaderHolder {
            val holder = NoteImageHeaderHolder(inflater.inflate(R.layout.item_note_image_header, parent, false))
            // The same ListContext serves as both the holder's context and its list context.
            holder.setContext(context)
            holder.setListContext(context)
            return holder
        }
    }

    private val imagesView: LinearLayout = itemView.findViewById(R.id.note_header_images)
    private val contentView: TextView = itemView.findViewById(R.id.note_header_content)

    override fun bindData(data: NoteContent) {
        super.bindData(data)
        // Holders are reused, so the previous note's images are removed before this note's are
        // added.
        imagesView.removeAllViews()
        val width = itemView.resources.displayMetrics.widthPixels
        data.multiList?.forEach { multi ->
            val imageView = ImageView(itemView.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The ratio is width over height; without one the image's own size decides.
            val ratio = if (multi.ratio > 0) multi.ratio else if (multi.w > 0 && multi.h > 0) multi.w.toDouble() / multi.h else 1.0
            // The height is width divided by ratio, truncated. With a 1080 px screen, ratio 1.5
            // gives 720; w 800 and h 1600 give ratio 0.5 and height 2160; no ratio and no size
            // gives a 1080 square.
            imagesView.addView(imageView, LinearLayout.LayoutParams(width, (width / ratio).toInt()))
            XImageLoader.getInstance().displayImage(multi.path, imageView)
        }
        contentView.text = data.plain
        // Null or empty text hides the text view, so no empty gap shows under the images.
        contentView.visibility = if (data.plain.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
