package com.bytedance.awemeopen.apps.framework.feed.desc

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

object TextExtraParser {

    /**
     * The aweme's text extras (mentions, hashtags) without null entries, or null when it has none.
     */
    fun parse(aweme: Aweme): List<TextExtraStruct>? = aweme.textExtra?.filterNotNull()
}
