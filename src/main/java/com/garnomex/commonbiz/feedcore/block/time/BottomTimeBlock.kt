/*
 * Shows a relative time line at the bottom of a feed item. The stored time string is formatted by
 * DateUtil on each render, with fixed default top and left padding.
 */
package com.garnomex.commonbiz.feedcore.block.time

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.lib.base.utils.DateUtil

class BottomTimeBlock : PaddingBlock<BottomTimeBlock.BottomTimeProps>() {

    private lateinit var timeTv: TextView

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        // The base inflate runs before this block requests its own layout.
        super.inflate(inflater, asyncLayoutInflater, parent)
        asyncLayoutInflater.inflate(R.layout.feedcore_bottom_time_block_layout, parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        timeTv = view.findViewById(R.id.feed_bottom_time)
    }

    override fun renderProps(props: BottomTimeProps) {
        timeTv.text = DateUtil.formatRelativeTime(props.time)
    }

    override fun getDefaultPaddingTop(): Int {
        return 16
    }

    override fun getDefaultPaddingLeft(): Int {
        return 42
    }

    class BottomTimeProps {
        /**
         * The time is kept as a string and handed unchanged to DateUtil.formatRelativeTime, with
         * "0" as the default.
         */
        var time: String = "0"
    }
}
