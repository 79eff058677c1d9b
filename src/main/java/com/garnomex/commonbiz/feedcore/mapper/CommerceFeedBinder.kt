/*
 * Turns one commerce feed card into the props of four blocks: a top header, an image or video, a
 * title text and a bottom action bar. Each public converter forwards to a private binder. The
 * binder first asks PatchProxy and returns its result when supported. Otherwise it parses the
 * card's raw JSON into CommerceFeedData, fills the caller's props (or a new one when null) and
 * returns it. Each binder parses the JSON on its own, so the converters can run in any order; the
 * only shared state is quickRedirect.
 */
package com.garnomex.commonbiz.feedcore.mapper

import android.text.TextUtils
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceBottomBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceImageBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceTextBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceTopBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.commerce.CommerceFeedData
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.list.block.BlockConverter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object CommerceFeedBinder {

    // Hotfix redirect hook
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    const val KIND_WEB = "web"
    const val KIND_APP = "app"
    const val KIND_ACTION = "action"
    const val KIND_FORM = "form"

    private const val SCHEME_SNSSDK = "snssdk"
    private const val HOST_OPEN_URL = "openurl"

    /**
     * Each converter receives the feed and the block's current props, which may be null, and
     * returns the props to render.
     */
    val headerCreator = BlockConverter<Feed, CommerceTopBlock.CommerceTopProps> { feed, props -> bindHeader(feed, props) }

    val videoCreator = BlockConverter<Feed, CommerceImageBlock.ImageProps> { feed, props -> bindVideo(feed, props) }

    val titleCreator = BlockConverter<Feed, CommerceTextBlock.CommerceTextProps> { feed, props -> bindTitle(feed, props) }

    val downloadCreator = BlockConverter<Feed, CommerceBottomBlock.BottomProps> { feed, props -> bindDownload(feed, props) }


    @JvmStatic
    private fun bindHeader(feed: Feed, props: CommerceTopBlock.CommerceTopProps?): CommerceTopBlock.CommerceTopProps {
        // When the proxy reports isSupported, its result is cast to this props type and returned,
        // and none of the binding below runs.
        val proxyResult = PatchProxy.proxy(arrayOf(feed, props), null, quickRedirect, true, 19088)
        if (proxyResult.isSupported) {
            return proxyResult.result as CommerceTopBlock.CommerceTopProps
        }
        // The caller's props are filled in place. Fields not assigned below keep their earlier
        // values, and a fresh instance is made only when props is null.
        val topProps = props ?: CommerceTopBlock.CommerceTopProps()
        // The raw JSON is parsed on every call. There is no try here, so a parse failure
        // propagates to the caller.
        val data = BCYGson.get().fromJson(feed.rawDataCardDetail.rawData, CommerceFeedData::class.java)
        topProps.type = data.type
        topProps.avatarUrl = data.avatarUrl
        topProps.title = data.source
        // adId is written only when the parsed id is non-null, so a reused props keeps its
        // previous adId for a card without an id.
        data.id?.also {
            topProps.adId = it
        }
        topProps.logExtra = data.logExtra
        return topProps
    }

    @JvmStatic
    private fun bindVideo(feed: Feed, props: CommerceImageBlock.ImageProps?): CommerceImageBlock.ImageProps {
        val proxyResult = PatchProxy.proxy(arrayOf(feed, props), null, quickRedirect, true, 19085)
        if (proxyResult.isSupported) {
            return proxyResult.result as CommerceImageBlock.ImageProps
        }
        val videoProps = props ?: CommerceImageBlock.ImageProps()
        val data = BCYGson.get().fromJson(feed.rawDataCardDetail.rawData, CommerceFeedData::class.java)
        // The post counts as a video only when videoId is non-empty. A missing videoInfo yields
        // null and so isVideo is false.
        val videoId = data?.videoInfo?.videoId
        videoProps.isVideo = !TextUtils.isEmpty(videoId)
        // The first image's url is used, or "" when the list is null or empty. For example, a list
        // of three images gives the url of index 0.
        videoProps.imageUrl = (data.imageList?.takeIf { it.isNotEmpty() })?.get(0)?.url ?: ""
        videoProps.duration = data?.videoInfo?.duration ?: 0
        // The exact string "vertical" is required; any other type, or no videoInfo, gives false.
        videoProps.isFit = "vertical" == data?.videoInfo?.type
        data.id?.also {
            videoProps.adId = it
        }
        videoProps.logExtra = data.logExtra
        videoProps.action = data.type
        return videoProps
    }

    @JvmStatic
    private fun bindTitle(feed: Feed, props: CommerceTextBlock.CommerceTextProps?): CommerceTextBlock.CommerceTextProps {
        val proxyResult = PatchProxy.proxy(arrayOf(feed, props), null, quickRedirect, true, 19086)
        if (proxyResult.isSupported) {
            return proxyResult.result as CommerceTextBlock.CommerceTextProps
        }
        val textProps = props ?: CommerceTextBlock.CommerceTextProps()
        val data = BCYGson.get().fromJson(feed.rawDataCardDetail.rawData, CommerceFeedData::class.java)
        textProps.type = data.type
        textProps.title = data.title
        data.id?.also {
            textProps.adId = it
        }
        textProps.logExtra = data.logExtra
        return textProps
    }

    @JvmStatic
    private fun bindDownload(feed: Feed, props: CommerceBottomBlock.BottomProps?): CommerceBottomBlock.BottomProps {
        val proxyResult = PatchProxy.proxy(arrayOf(feed, props), null, quickRedirect, true, 19087)
        if (proxyResult.isSupported) {
            return proxyResult.result as CommerceBottomBlock.BottomProps
        }
        val bottomProps = props ?: CommerceBottomBlock.BottomProps()
        val data = BCYGson.get().fromJson(feed.rawDataCardDetail.rawData, CommerceFeedData::class.java)
        bottomProps.action = data.type
        bottomProps.text = data.buttonText

        // A new JSONObject is built on every call. On Android, put with a null value removes the
        // key, so fields missing from the card are absent rather than present with a null value.
        val json = JSONObject()
        json.put("id", data.id)
        json.put("download_url", data.downloadUrl)
        json.put("log_extra", data.logExtra)
        json.put("pkg_name", data.packageName)
        json.put("app_icon", data.avatarUrl)
        json.put("deep_link", data.openUrl)
        bottomProps.extraJson = json

        bottomProps.label = data.label

    bottomProps.phone = data.phoneNumber

        data.id?.also {
            bottomProps.adId = it
        }
        bottomProps.logExtra = data.logExtra
        bottomProps.trackUrls = data.trackUrlList
        // The url is the card's openUrl as is, because identity returns its argument unchanged.
        bottomProps.url = identity(data.openUrl)

        return bottomProps
    }

    private fun identity(url : String?) : String? = url
}
