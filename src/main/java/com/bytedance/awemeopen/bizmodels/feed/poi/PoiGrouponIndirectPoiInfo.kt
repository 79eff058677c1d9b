/*
 * Describes one indirect point of interest: its product, service radius texts, distance from the
 * user and whether the user lies inside that radius.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

/**
 * The Int? fields start at 0 but become null when the JSON holds an explicit null, so readers must
 * handle both cases.
 */
data class PoiGrouponIndirectPoiInfo(
    @SerializedName("poi_info")
    var poiStruct: PoiInfo? = null,
    @SerializedName("biz_type")
    var bizType: Int? = 0,
    @SerializedName("product_id")
    var productId: String? = null,
    @SerializedName("spu_platform_source")
    var spuPlatformSources: Int? = 0,
    @SerializedName("indirect_poi_service_radius")
    var serviceRadius: String? = null,
    @SerializedName("indirect_poi_service_desc")
    var serviceDesc: String? = null,
    @SerializedName("indirect_poi_service_suffix_tag")
    var serviceSuffixTag: String? = null,
    // 间接poi和用户的距离
    @SerializedName("distance")
    var distance: Double = 0.0,
    // 间接poi是否在服务范围内
    @SerializedName("is_in_service_radius")
    var isInServiceRadius: Boolean = false,
    @SerializedName("product_type")
    var productType: Int? = 0
)
