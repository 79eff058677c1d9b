/*
 * Mutable request options read by RecommendFeedManager: the ids reach only refresh requests, the
 * numeric fields and location go unchanged to every fetch, and the three flags choose which
 * filters may keep an item.
 */
package com.bytedance.awemeopen.domain.feed.recommend

import com.bytedance.awemeopen.common.base.model.location.geo.GeoLocation

class RecommendParams {
    // 主参数ID
    var primaryId: String? = null
    var primaryIds: List<String>? = null
    // 次要参数ID
    var secondaryId: String? = null
    var secondaryIds: List<String>? = null
    // 过滤参数一
    var isFilterOne: Boolean = true
    // 过滤参数二
    var isFilterTwo: Boolean = false
    // 过滤参数三
    var isFilterThree: Boolean = false
    // 请求限制
    var limit: Int? = null
    // 最大请求数量
    var maxCount: Int? = null
    // 场景类型
    var sceneType: Int? = null
    // 最小请求数量
    var minCount: Int? = null
    // 当前页索引
    var pageIndex: Int? = null
    // 比例参数
    var ratio: Double? = null
    // 经纬度信息
    var location: Coordinates? = null
    // POI信息
    var extra: GeoLocation? = null
}
