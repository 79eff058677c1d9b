/*
 * Serves share requests for a feed item, either by delegating to one ShareApi instance or by
 * answering directly from the item's share info. shareUrl passes the id straight to the API.
 * shareFeed and fetchShareInfo first require a non-empty shareUrl. If it is missing, they invoke
 * the callback once with a failure result and return without contacting the API.
 */
package com.bytedance.awemeopen.appserviceimpl.share

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.share2.ShareService
import com.bytedance.awemeopen.domain.share.ShareApi
import com.bytedance.awemeopen.domain.share.ShareResponse
import com.bytedance.awemeopen.domain.share.ShortLinkResponse
import com.bytedance.awemeopen.infra.support.AoThrowableResult

class ShareServiceImpl : ShareService {
    private val shareManager = ShareApi()

    override fun shareUrl(aid: String, callback: (AoThrowableResult<ShareResponse>) -> Unit) {
        shareManager.fetchShareCommand(aid, callback)
    }

    override fun shareFeed(
        aweme: Aweme,
        callback: (AoThrowableResult<ShortLinkResponse>) -> Unit
    ) {
        val shareUrl = aweme.shareInfo?.shareUrl
        // Both null and "" fail this check; for example, a missing shareInfo yields null. After
        // the check, the smart cast lets shareUrl be passed on as a non-null String.
        if (shareUrl.isNullOrEmpty()) {
            callback.invoke(AoThrowableResult.failure(RuntimeException("shareUrl.isNullOrEmpty()")))
            return
        }
        shareManager.shortenShareUrl(shareUrl, callback)
    }

    override fun fetchShareInfo(
        aweme: Aweme,
        callback: (AoThrowableResult<ShareService.ShareInfo>) -> Unit
    ) {
        val shareUrl = aweme.shareInfo?.shareUrl
        if (shareUrl.isNullOrEmpty()) {
            callback.invoke(AoThrowableResult.failure(RuntimeException("shareUrl.isNullOrEmpty()")))
            return
        }
        // No network call is made here, so the result is delivered synchronously on the caller's
        // thread. A missing description becomes an empty string.
        callback.invoke(
            AoThrowableResult.success(
                ShareService.ShareInfo(
                    desc = aweme.shareInfo?.shareDesc.orEmpty(),
                    url = shareUrl
                )
            )
        )
    }
}
