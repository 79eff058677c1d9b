/*
 * Turns one commerce card into the props of its four blocks. Each BlockConverter parses the card's
 * raw JSON again through commerceData, so one card costs four parses. Each converter copies fields
 * into the props it is given, or into new props when none are given, and returns them.
 */
package com.garnomex.commonbiz.feedcore.mapper

import com.garnomex.commonbiz.feedcore.block.commerce.CommerceBottomBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceImageBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceTextBlock
import com.garnomex.commonbiz.feedcore.block.commerce.CommerceTopBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.commerce.CommerceFeedData
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.list.block.BlockConverter

/**
 * Converters of a commerce card (a "rawdata_card" whose raw data is the ad's CommerceFeedData JSON) into the props
 * of its four blocks.
 */
object FeedConverters {

    /**
     * Missing raw data is parsed as an empty string. If parsing yields null, an empty
     * CommerceFeedData is used instead, so the converters below never handle a null data object.
     */
    private fun commerceData(feed: Feed): CommerceFeedData =
        BCYGson.get().fromJson(feed.rawDataCardDetail?.rawData ?: "", CommerceFeedData::class.java) ?: CommerceFeedData()

    @JvmField
    val CommerceTop = BlockConverter<Feed, CommerceTopBlock.CommerceTopProps> { feed, props ->
        val data = commerceData(feed)
        (props ?: CommerceTopBlock.CommerceTopProps()).apply {
            // The given props are filled in place, so any field not set below keeps its earlier
            // value.
            type = data.type
            avatarUrl = data.avatarUrl
            // The header's title is the ad's source. The ad's title goes to the text block
            // instead.
            title = data.source
            adId = data.id
            logExtra = data.logExtra
        }
    }

    @JvmField
    val CommerceText = BlockConverter<Feed, CommerceTextBlock.CommerceTextProps> { feed, props ->
        val data = commerceData(feed)
        (props ?: CommerceTextBlock.CommerceTextProps()).apply {
            type = data.type
            title = data.title
            adId = data.id
            logExtra = data.logExtra
        }
    }

    @JvmField
    val CommerceImage = BlockConverter<Feed, CommerceImageBlock.ImageProps> { feed, props ->
        val data = commerceData(feed)
        (props ?: CommerceImageBlock.ImageProps()).apply {
            // action carries the ad type, the same as in the bottom block.
            action = data.type
            isVideo = data.videoInfo != null
            // A non-null imageList always wins, even when it is empty. An empty imageList gives ""
            // rather than falling back to the video thumbnails.
            imageUrl = (data.imageList ?: data.videoInfo?.thumbImageList)?.firstOrNull()?.url ?: ""
            // This is 0 when there is no video info.
            duration = data.videoInfo?.duration ?: 0
            adId = data.id
            logExtra = data.logExtra
        }
    }

    @JvmField
    val CommerceBottom = BlockConverter<Feed, CommerceBottomBlock.BottomProps> { feed, props ->
        val data = commerceData(feed)
        (props ?: CommerceBottomBlock.BottomProps()).apply {
            action = data.type
            text = data.buttonText
            label = data.label
            phone = data.phoneNumber
            url = data.openUrl
            adId = data.id
            logExtra = data.logExtra
            trackUrls = data.clickTrackUrlList
        }
    }
}
