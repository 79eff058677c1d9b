/*
 * Renders recommended tags as tinted, selectable chips and reports each toggle to the caller
 * through onSelectChange. Binding colors the text, icon and background from the tag's colorRes and
 * resizes the text once it has been laid out. A click flips the selected flag, may insert the
 * tag's related tags, pulses the row and then calls onSelectChange. tags is the caller's own list
 * and is changed in place.
 */
package com.garnomex.biz.user.register

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.model.RecommendTag
import com.garnomex.commonbiz.photo.image.AnimationHelper
import com.garnomex.lib.base.App

class SelectTagAdapter(
        private val context: Context,
        val tags: ArrayList<RecommendTag>,
        val onSelectChange: () -> Unit
) : RecyclerView.Adapter<TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.select_tag_item_layout, parent, false)
        return TagViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag = tags[holder.adapterPosition]
        val colorRes = tag.colorRes
        holder.tagText.apply {
            text = tag.name
            isSelected = tag.selected
            // Selected text takes the tag color when colorRes is set; unselected text is always
            // D_White.
            if (isSelected) {
                if (colorRes != null) {
                    setTextColor(ContextCompat.getColor(this@SelectTagAdapter.context, colorRes))
                }
            } else {
                setTextColor(ContextCompat.getColor(this@SelectTagAdapter.context, R.color.D_White))
            }
            // Posted because lineCount is only known after the new text has been laid out; reading
            // it now could give the old count.
            post { adjustTextSize(this) }
        }
        if (colorRes != null) {
            ImageViewCompat.setImageTintList(holder.tagIcon, ColorStateList.valueOf(ContextCompat.getColor(App.context(), colorRes)))
        }
        if (colorRes != null) {
            ViewCompat.setBackgroundTintList(holder.tagText, context.resources.getColorStateList(colorRes))
        }
        holder.tagText.setOnClickListener {
            // Deselecting leaves inserted tags in place, and expanded stays true.
            if (tag.selected) {
                tag.selected = false
                notifyItemChanged(holder.adapterPosition)
            } else {
                tag.selected = true
                notifyItemChanged(holder.adapterPosition)
                // the first selection inserts the related tags right after this one
                if (!tag.expanded && tag.additionalCircle != null && !tag.additionalCircle.isNullOrEmpty()) {
                    tag.expanded = true
                    val candidate = ArrayList<RecommendTag>()
                    for (circle in tag.additionalCircle!!) {
                        // Skips tags already in the list and tags with a null or empty name, so
                        // none shows twice or blank.
                        if (!tags.contains(circle) && !circle.name.isNullOrEmpty()) {
                            candidate.add(circle)
                        }
                    }
                    // Example: a tap on index 0 with two new related tags places them at 1 and 2
                    // and shifts the rest down by two.
                    tags.addAll(holder.adapterPosition + 1, candidate)
                    notifyItemRangeInserted(holder.adapterPosition + 1, candidate.size)
                }
            }
            // The pulse runs on the whole row view for every tap, whether it selects or deselects.
            val animator = AnimationHelper.createPulseScaleAnimator(holder.itemView, 200L, 0.95f, 1.05f)
            animator.start()
            // Called after any insertion, so the caller sees the expanded list and the new flag.
            onSelectChange()
        }
    }

    companion object {
        private fun adjustTextSize(textView: TextView) {
            // Example: a name that wraps to two lines drops to 13dp; a single line gets 16dp.
            if (textView.lineCount > 1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }
        }
    }
}
