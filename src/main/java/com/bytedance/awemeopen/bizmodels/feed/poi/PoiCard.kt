/*
 * Card data for a place, filled from JSON by Gson: object identity, texts, cover images, video and
 * cover sizes, and coordinates.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class PoiCard {
    @SerializedName("card_type")
    var cardType = 0

    @SerializedName("object_id")
    var objectId: String? = null

    @SerializedName("object_name")
    var objectName: String? = null

    @SerializedName("head_text")
    var headText: String? = null

    @SerializedName("content_text")
    var contentText: String? = null

    @SerializedName("cover_url")
    var coverUrl: UrlModel? = null

    @SerializedName("cover_label_url")
    var coverLabelUrl: UrlModel? = null

    @SerializedName("cover_avatar_url")
    var coverAvatarUrl: List<UrlModel>? = null

    @SerializedName("cover_label_text")
    var coverLabelText: String? = null

    /**
     * Nullable, so a card without this key stays null rather than 0.
     */
    @SerializedName("cover_aweme_id")
    var coverAwemeId: Long? = null

    @SerializedName("video_height")
    var videoHeight = 0

    @SerializedName("video_width")
    var videoWidth = 0

    @SerializedName("cover_height")
    var coverHeight = 0

    @SerializedName("cover_width")
    var coverWidth = 0

    /**
     * Read as its own value, not computed here from videoHeight and videoWidth; it is 0.0 when
     * absent.
     */
    @SerializedName("video_height_width_ratio")
    var videoHeightWidthRatio = 0.0

    /**
     * Absent coordinates read as 0.0, which cannot be told apart from a real zero.
     */
    @SerializedName("latitude")
    var latitude = 0.0

    @SerializedName("longitude")
    var longitude = 0.0
}
