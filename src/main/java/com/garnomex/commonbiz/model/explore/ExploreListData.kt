/*
 * Gson model for the explore page response, holding a since value, a list of content cards and a
 * list of catalogs. Each card has a card_type string and an optional circle payload, and each
 * catalog has an id, a name and a selected flag. Every class here is Serializable, so any field
 * added to these nested types must be Serializable too.
 */
package com.garnomex.commonbiz.model.explore

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 发现页请求返回的数据模型
 */
class ExploreListData : Serializable {

    /**
     * Stays 0 when the response omits since.
     */
    @SerializedName("since")
    var since : Long = 0

    /**
     * Both lists stay null when their keys are missing, so callers must check for null before
     * iterating.
     */
    @SerializedName("content_list")
    var contentList: ArrayList<ExploreCard>? = null

    @SerializedName("catalog_list")
    var catalogList: ArrayList<ExploreCatalog>? = null

    /**
     * 类型目录
     */
    class ExploreCatalog : Serializable {
        // id
        @SerializedName("catalog_id")
        var catalogId: Long = -1

        // name
        @SerializedName("name")
        var name: String? = null

        // 是否选中
        @SerializedName("selected")
        var selected = false
    }

    /**
     * 自定义卡片 每个卡片可能类型不一致
     */
    class ExploreCard : Serializable {
        // 卡片类型
        @SerializedName("card_type")
        var cardType: String? = null

        // 圈子
        @SerializedName("circle")
        var circleStatus: ExploreCircleStatus? = null
    }

    /**
     * Every parameter has a default, so Kotlin also generates a no-arg constructor. Defaults such
     * as followCount = -1 then stand when a key is missing.
     */
    data class ExploreCircleStatus(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("slogan")
        var slogan: String? = null,
        @SerializedName("recommendation_type")
        var recommendationType: Int = 0,
        @SerializedName("cover")
        var cover : String? = null,
        @SerializedName("follow_status")
        var followStatus : Boolean = false,
        @SerializedName("follow_count")
        var followCount : Long = -1,
        @SerializedName("schema")
        var schema : String? = null,
        @SerializedName("log_param")
        var logParam : Map<String, String>? = null
    ): Serializable
}
