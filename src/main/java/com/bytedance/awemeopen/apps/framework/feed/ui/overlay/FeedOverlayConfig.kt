package com.bytedance.awemeopen.apps.framework.feed.ui.overlay

import android.content.Context
import android.view.View
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.bdp.bdpbase.service.BdpService

/** A host's view laid over the feed's player; the host registers it as a service (AosExtConfig reads it). */
interface FeedOverlayConfig : BdpService {
    fun createView(context: Context): View

    /** The item the overlay stands over now (on each bind and each play start). */
    fun onItem(view: View, aweme: Aweme?) {}
}
