/*
 * Holds the header row above the recommendations, which can be shown or collapsed; GONE removes it
 * from layout instead of leaving a blank gap.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecommendHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView){


    fun setVisible(visible:Boolean){
        itemView.visibility = if(visible) View.VISIBLE else View.GONE
    }
}
