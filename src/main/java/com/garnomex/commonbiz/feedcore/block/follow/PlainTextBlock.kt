package com.garnomex.commonbiz.feedcore.block.follow

import android.view.View
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock.HeaderData

class PlainTextBlock : BaseHeaderBlock<HeaderData?>() {

    override fun renderProps(data: HeaderData?) {
        super.renderProps(data)
        subtitleView.visibility = View.VISIBLE
        // A non-CharSequence extra throws ClassCastException here.
        subtitleView.setText(data?.extra as CharSequence?)
    }
}
