/*
 * Header block that always shows the time view and fills it with data.extra as plain text.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import android.view.View
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock.HeaderData

class PlainTextBlock : BaseHeaderBlock<HeaderData?>() {

    override fun renderProps(data: HeaderData?) {
        super.renderProps(data)
        timeView.visibility = View.VISIBLE
        // If data or extra is null, the text is set to null; a non-CharSequence extra makes the
        // cast throw.
        timeView.setText(data?.extra as CharSequence?)
    }
}
