/*
 * Supplies the share panel with text fetched from ShareService for one Aweme. Each fetch method
 * calls the service asynchronously and converts the result into the type the panel's callback
 * expects. The title comes from the token template, the description from a short link, optionally
 * placed into the item's link description, and the share info from a desc/url pair.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.share

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.share2.ShareService
import com.bytedance.awemeopen.export.api.share.ShareInfo
import com.bytedance.awemeopen.infra.support.AoThrowableResult

class ShareDataProvider(val aweme: Aweme) : com.bytedance.awemeopen.export.api.share.ShareDataProvider {
    override fun fetchTitle(callback: (AoThrowableResult<String>) -> Unit) {
        val shareService = ServiceRegistry.instance.getService(ShareService::class.java)
        shareService.shareUrl(
                aweme.awemeId, { result ->
            callback(result.map { it.data?.tokenTemplate.orEmpty() })
        }
        )
    }

    override fun fetchDescription(callback: (AoThrowableResult<String>) -> Unit) {
        val shareService = ServiceRegistry.instance.getService(ShareService::class.java)

        shareService.shareFeed(
                aweme, { result ->
            callback(result.map { data ->
                if (aweme.shareInfo?.shareLinkDesc.isNullOrEmpty()) {
                    data.shortUrl
                } else {
                    // shareLinkDesc is the format pattern, so "Look: %s" with short URL "abc"
                    // yields "Look: abc".
                    String.format(aweme.shareInfo?.shareLinkDesc ?: "%s", data.shortUrl)
                }
            })
        }
        )
    }

    override fun fetchShareInfo(callback: (AoThrowableResult<ShareInfo>) -> Unit) {
        val shareService = ServiceRegistry.instance.getService(ShareService::class.java)
        shareService.fetchShareInfo(aweme) { result ->
            try {
                // getOrThrow turns a failed result into an exception, which the catch forwards as
                // a failure, so the callback receives either outcome as a result.
                val info = result.getOrThrow()
                callback(AoThrowableResult.success(ShareInfo(info.desc, info.url)))
            } catch (e: Throwable) {
                callback(AoThrowableResult.failure(e))
            }
        }
    }
}
