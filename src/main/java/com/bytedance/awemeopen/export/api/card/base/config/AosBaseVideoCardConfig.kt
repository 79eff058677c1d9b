package com.bytedance.awemeopen.export.api.card.base.config

import android.content.Context
import android.view.ViewGroup

abstract class AosBaseVideoCardConfig(
    var context: Context
) {
    // the aweme  id of a video
    var aid: String? = null
    // height of the card. -1 means the layout_height of LayoutParams
    var height: Int = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * In Android's ARGB int format, 0 is fully transparent, so no background shows by default.
     */
    var backgroundColor = 0
    var contentMarginLeftRight: Int = 0
}
