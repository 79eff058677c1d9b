package com.bytedance.awemeopen.apps.framework.feed.ui

import com.bytedance.bdp.bdpbase.service.BdpService

/** A host's offsets for the feed's content and its extra option; the host registers it as a service. */
interface FeedUiConfig : BdpService {
    fun topOffset(): Int?

    fun bottomOffset(): Int?

    fun extraOption(): String? = null
}
