/*
 * Sharing contract in which every call answers through a lambda taking an AoThrowableResult: a
 * short link for a feed item, a share response for a description, or a ShareInfo.
 */
package com.bytedance.awemeopen.common.service.share2

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.domain.share.ShareResponse
import com.bytedance.awemeopen.domain.share.ShortLinkResponse
import com.bytedance.awemeopen.infra.support.AoThrowableResult

interface ShareService : Service2 {

    /**
     * Value pair of description and URL, which fetchShareInfo returns.
     */
    data class ShareInfo(val desc: String, val url: String)

    /**
     * share feed
     */
    fun shareFeed(
        aweme: Aweme,
        callback: (AoThrowableResult<ShortLinkResponse>) -> Unit
    )

    /**
     * share url
     */
    fun shareUrl(
        description: String,
        callback: (AoThrowableResult<ShareResponse>) -> Unit
    )

    /**
     * fetch share info
     */
    fun fetchShareInfo(
        aweme: Aweme,
        callback: (AoThrowableResult<ShareInfo>) -> Unit
    )
}
