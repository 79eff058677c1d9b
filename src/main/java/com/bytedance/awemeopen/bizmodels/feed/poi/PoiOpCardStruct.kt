/*
 * Describes an operation card for a point of interest with its title, cover image, description,
 * position index, schema and card id.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

/**
 * Only cover is read-only; every other property can be reassigned after parsing.
 */
data class PoiOpCardStruct(
    @SerializedName("title") var title: String?,
    @SerializedName("cover") val cover: UrlModel?,
    @SerializedName("description") var description: String?,
    @SerializedName("location_index") var locationIndex: Long,
    @SerializedName("schema") var schema: String?,
    @SerializedName("card_id") var cardId: String?,
)
