/*
 * Shows data.extra as a subtitle in the time view of a ForbidBlock header, coloured by showMeta,
 * and reports that it handles the update-subtitle payload only.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import android.view.View
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock.HeaderData

class SubtitleBlock : ForbidBlock() {
    override fun renderProps(data: HeaderData?) {
        super.renderProps(data)
        timeView.visibility = View.VISIBLE
        timeView.text = data?.extra as CharSequence?
        if (data?.showMeta == true)
            timeView.setTextColor(getColor2(R.color.D_B60_75))
        else timeView.setTextColor(getColor2(R.color.D_Gray))
    }

    override fun acceptPayload(payload: Any): Boolean {
        return when {
            // Any other Int, or a payload that is not an Int, returns false.
            payload is Int && payload == FeedActionTypes.ItemActionTypes.UPDATE_SUBTITLE -> true
            else -> false

        }
    }
}
