/*
 * Shows a list of RecommendTag entries as toggleable text rows, one CircleViewHolder per row. A
 * tap flips the tag's selected flag and rebinds that row. Selecting a tag that has
 * additionalCircle entries, and has not yet been expanded, adds the new ones to the list and marks
 * it expanded, so this runs once per tag. The adapter changes the list it was given in place, and
 * getTags hands that same list back for the caller to read.
 */
package com.garnomex.biz.user.register

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.RecommendTag

class CircleOptionAdapter(private val context: Context, private val tags: ArrayList<RecommendTag>) : RecyclerView.Adapter<CircleViewHolder>() {
    /**
     * Returns the live list, not a copy, so callers see selection flags and any inserted entries.
     */
    fun getTags(): ArrayList<RecommendTag> {
        return tags
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.new_user_guide_step_2_circle_item, parent, false)
        return CircleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: CircleViewHolder, position: Int) {
        // The click listener below captures this tag object, so toggling changes the flag on the
        // item itself before the row is rebound.
        val tag = tags[holder.adapterPosition]
        holder.circleOption.text = tag.name
        holder.circleOption.isSelected = tag.selected
        holder.circleOption.setOnClickListener {
            if (tag.selected) {
                tag.selected = false
                // Deselecting leaves any inserted circles in place, and expanded stays true.
                notifyItemChanged(holder.adapterPosition)
            } else {
                tag.selected = true
                notifyItemChanged(holder.adapterPosition)
                // the first selection inserts the related circles right after this one
                if (!tag.expanded && tag.additionalCircle != null && !tag.additionalCircle.isNullOrEmpty()) {
                    tag.expanded = true
                    val circles = ArrayList<RecommendTag>()
                    for (circle in tag.additionalCircle!!) {
                        // Skips entries already in the list (by contains) and entries with a null
                        // or empty name, so no circle is listed twice or shown blank.
                        if (!tags.contains(circle) && !circle.name.isNullOrEmpty()) {
                            circles.add(circle)
                        }
                    }
                    // Example: tapping the tag at index 2 with three new circles puts them at 3, 4
                    // and 5, and the item that was at 3 moves to 6.
                    tags.addAll(holder.adapterPosition + 1, circles)
                    notifyItemRangeInserted(holder.adapterPosition + 1, circles.size)
                }
            }
        }
    }
}
