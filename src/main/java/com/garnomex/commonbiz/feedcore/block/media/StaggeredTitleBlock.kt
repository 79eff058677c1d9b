/*
 * Shows a single String title in a synchronously inflated layout, with the title paint adjusted to
 * look heavier.
 */
package com.garnomex.commonbiz.feedcore.block.media

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.list.block.Block

class StaggeredTitleBlock : Block<String>() {
    private lateinit var titleView : TextView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.feedcore_staggered_title_block_layout, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        titleView = view.findViewById(R.id.tv_title)

        // Filling and stroking each glyph with a 0.5 stroke width thickens the text slightly
        // without switching typeface.
        titleView.paint.apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 0.5f
        }
    }

    override fun renderProps(props: String) {
        titleView.text = props
    }
}
