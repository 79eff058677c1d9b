package com.bytedance.awemeopen.domain.share

import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.support.AoThrowableResult
import java.net.URLEncoder

internal object ShareRemote {

    fun fetchCommand(aid: String): AoThrowableResult<ShareResponse> {
        try {
            // There are no body fields; everything the endpoint needs goes in params.
            val body = emptyMap<String, String>()

            val params = mapOf(
                "copy_type" to "un_auto",
                "object_id" to aid,
                "schema" to "aweme://aweme/detail/$aid?aweme_type=0",
                "schema_type" to "1"
            )

            val url = "https://open.douyin.com/aweme/open/export_sdk/gen/command"
            val resp = AoNetFacade.requestWithParams(url, body, params)

            val throwable = resp.throwable
            if (throwable != null) {
                return AoThrowableResult.failure(throwable)
            }

            if (resp.isSuccessful) {
                val respStr = resp.stringBody()
                // If the body is empty, fromJson returns null. The NullPointerException from
                // reading errNo is caught below and returned as a failure.
                val response = GsonHolder.gson.fromJson(respStr, ShareResponse::class.java)
                // Success needs errNo 0 and a non-empty tokenTemplate. A missing data object
                // counts as empty.
                if (response.errNo == 0 && !response.data?.tokenTemplate.isNullOrEmpty()) {
                    return AoThrowableResult.success(response)
                }
                return AoThrowableResult.failure(RuntimeException("tokenTemplate is empty"))
            }
            return AoThrowableResult.failure(RuntimeException("resp is fail"))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return AoThrowableResult.failure(throwable)
        }
    }

    fun shortenUrl(shareUrl: String): AoThrowableResult<ShortLinkResponse> {
        try {
            val url =
                "https://open.douyin.com/aweme/open/export_sdk/gen/shorten?belong=aweme&target=${URLEncoder.encode(shareUrl)}"
            val resp = AoNetFacade.requestWithHeaderMap(url)

            val throwable = resp.throwable
            if (throwable != null) {
                return AoThrowableResult.failure(throwable)
            }

            if (resp.isSuccessful) {
                val respStr = resp.stringBody()
                val response = GsonHolder.gson.fromJson(respStr, ShortLinkResponse::class.java)
                // errNo 0 alone is not enough; an empty short_url is still a failure.
                if (response.errNo == 0 && response.shortUrl.isNotEmpty()) {
                    return AoThrowableResult.success(response)
                }
                return AoThrowableResult.failure(RuntimeException("link is empty"))
            }
            return AoThrowableResult.failure(RuntimeException("resp is fail"))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return AoThrowableResult.failure(throwable)
        }
    }
}
