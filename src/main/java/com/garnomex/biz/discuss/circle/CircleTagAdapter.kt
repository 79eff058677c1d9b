/*
 * Feeds a CircleStatus list to a RecyclerView, building a CircleTagViewHolder for every view type.
 */
package com.garnomex.biz.discuss.circle

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.lib.base.utils.safeGet

class CircleTagAdapter(private val context: Context, private val circleList: List<CircleStatus>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CircleTagViewHolder.create(LayoutInflater.from(context), parent)
    }

    override fun getItemCount(): Int {
        return circleList.size
    }


    /**
     * Only a CircleTagViewHolder gets bound; when safeGet yields null for the position, the method
     * returns early and the holder keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? CircleTagViewHolder)?.bind(circleList.safeGet(position) ?: return)
    }
}
