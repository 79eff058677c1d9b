/*
 * Picks how a video is played from the scheme of its vid. File URIs give a local path, http and
 * https give the URL unchanged, and android.resource gives a resource id taken from the last path
 * segment. Any other string is treated as a video id whose URL is built by VideoUrlBuilder and
 * served through a DataSource. Every outcome goes only to the optional callback, so with a null
 * callback nothing is reported.
 */
package com.garnomex.lib.videocore.resolver.sign

import android.net.Uri
import android.text.TextUtils
import com.garnomex.lib.base.utils.safeToInt
import com.garnomex.lib.videocore.player.entity.PlayerEntity
import com.garnomex.lib.videocore.resolver.ResolveException
import com.garnomex.lib.videocore.resolver.Resolver
import com.ss.ttvideoengine.DataSource

class UrlResolver : Resolver<ResolveParams, ResolveResult> {

    override fun resolve(resolveParams: ResolveParams, callback: Resolver.ResolveCallback<ResolveResult>?) {

        val vid: String = resolveParams.vid
        val visibleWithoutWatermark = resolveParams.visibleWithoutWatermark
        // An empty vid is rejected before parsing, so Uri.parse never sees it.
        if (TextUtils.isEmpty(vid)) {
            reportError(callback, "null vid!")
            return
        }

        val uri = Uri.parse(vid)
        val scheme = uri.scheme
        if ("file" == scheme) {
            callback?.onSuccess(ResolveResult(PlayerEntity().setLocalUrl(uri.path)))
            return
        } else if ("http" == scheme || "https" == scheme) {
            callback?.onSuccess(ResolveResult(PlayerEntity().setVideoUrl(vid)))
            return
        } else if ("android.resource" == scheme) {
            val lastPathSegment = uri.lastPathSegment
            // A segment that yields 0, including the 0 used when there is no segment, is rejected
            // below as illegal.
            val resourceId = if (lastPathSegment != null) lastPathSegment.safeToInt(0) else 0
            if (resourceId == 0) {
                reportError(callback, "illegal resource id!!")
            } else {
                callback?.onSuccess(ResolveResult(PlayerEntity().setResId(resourceId)))
            }
            return
        }

        // A null watermark value is sent to the builder as 0.
        val url = VideoUrlBuilder.buildUrl(vid, visibleWithoutWatermark
                ?: 0)
        // The URL is built once at resolve time; the data source returns that same URL for every
        // request, whatever params and depth it gets.
        val source: DataSource = DataSource { pams, depth ->
            return@DataSource urlOf(url, pams, depth)
        }
        callback?.onSuccess(ResolveResult(PlayerEntity().setDataSource(source).setVideoId(vid)))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun urlOf(url: String, pams: Map<String, String>?, depth: Int): String {
        return url
    }

    private fun reportError(callback: Resolver.ResolveCallback<ResolveResult>?, reason: String) {
        if (callback != null) {
            callback.onError(ResolveException(reason))
        }
    }

}
