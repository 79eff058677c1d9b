/*
 * Creates VideoHolder views for feeds that pass the ItemDelegate check and whose item_detail type
 * is "video".
 */
package com.garnomex.commonbiz.feedcore.item.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.col2.holder.VideoHolder
import com.garnomex.commonbiz.model.Feed

class VideoDelegate : ItemDelegate<VideoHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoHolder {
        return VideoHolder.create(inflater, parent)
    }

    override fun accept(data: Feed, position: Long): Boolean {
        if (super.accept(data, position)) {
            // This line runs only after super has confirmed that item_detail is non-null, so it is
            // read without a null check.
            return data.item_detail.type == "video"
        }
        return false
    }

}
