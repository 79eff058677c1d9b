/*
 * Gson-mapped summary of a point of interest, plus fields the client sets itself, such as
 * selection, sort order, display type and search highlights. The highlight lookups scan the
 * highlights list and use PoiHighlight's target checks to pick the name or address ranges.
 * Identity rests on poiId alone, so two summaries with the same id are equal whatever their other
 * fields hold.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.base.TextHolder
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class PoiSummary : TextHolder {
    @SerializedName("poi_id")
    var poiId: String? = null

    @SerializedName("poi_name")
    var poiName: String? = null

    @SerializedName("cover")
    var cover: UrlModel? = null

    @SerializedName("longitude")
    var longitude: String? = null

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("rating")
    var rating = 0.0

    @SerializedName("cost")
    var cost = 0.0

    @SerializedName("business_area_name")
    var businessAreaName: String? = null

    @SerializedName("option_name")
    var optionName: String? = null

    @SerializedName("poi_rank_desc")
    var poiRankDesc: String? = null

    @SerializedName("poi_voucher")
    var poiVoucher: String? = null

    @SerializedName("address_info")
    var addressInfo: PoiAddress? = null

    @SerializedName("rank_score")
    var rankScore: Long = 0

    @SerializedName("collect_count")
    var collectCount: Long = 0

    @SerializedName("collect_status")
    var collectStatus: Long = 0

    @SerializedName("voucher_release_areas")
    var voucherReleaseAreas: List<String>? = null

    @SerializedName("poi_backend_type")
    var poiBackendType: PoiBackendType? = null

    @SerializedName("icon_service_type_list")
    var iconServiceTypeList: List<PoiServiceIcon>? = null

    @SerializedName("is_admin_area")
    var isAdminArea = false

    // 客户端本地字段
    var selected = false

    var sortIndex = 0

    // 展示类型
    var displayType = 0
    var extraInfo: String? = null

    var updateTime: Long = 0
    var highlights: List<PoiHighlight>? = null

    var subtitleText: String? = null
    /**
     * Satisfies TextHolder by aliasing subtitleText, so reading or writing text reads or writes
     * subtitleText.
     */
    override var text: String?
        get() = subtitleText
        set(text) {
            this.subtitleText = text
        }

    /**
     * True only for a displayType of 1.
     */
    val isSingleDisplay: Boolean get() = displayType == 1

    val addressCity: String get() = addressInfo?.city ?: ""

    /**
     * Reads PoiAddress.cityCode and, like addressCity, returns an empty string when it or
     * addressInfo is null.
     */
    val addressDetail: String get() = addressInfo?.cityCode ?: ""

    /**
     * 获取 poi 名称的高亮位置
     * @return 位置
     */
    val namePositions: List<TextRange>?
        get() {
            // Returns the positions of the first highlight whose target is "poi_name" and ignores
            // any later matches. That first match may carry null positions, and a null list or no
            // match also gives null.
            if (highlights != null) {
                for (t in highlights!!) {
                    if (t.isPoiNameTarget()) {
                        return t.positions
                    }
                }
            }
            return null
        }

    /**
     * 获取 poi 地址的高亮位置
     * @return 位置
     */
    val addressPositions: List<TextRange>?
        get() {
            // Same scan as namePositions, but it matches the "poi_address" target.
            if (highlights != null) {
                for (t in highlights!!) {
                    if (t.isPoiAddressTarget()) {
                        return t.positions
                    }
                }
            }
            return null
        }

    /**
     * False for both a null and an empty poiId.
     */
    fun hasPoiId(): Boolean {
        return !TextUtils.isEmpty(poiId)
    }

    fun getBackendTypeCode(): String {
        return poiBackendType?.code ?: ""
    }

    fun getBackendTypeLabel(): String {
        return poiBackendType?.name ?: ""
    }

    /**
     * Changes this instance and returns it, so the call can be chained; for example,
     * summary.withSortIndex(3) leaves sortIndex at 3.
     */
    fun withSortIndex(index: Int): PoiSummary {
        sortIndex = index
        return this
    }

    fun isCollectStatusOne() = collectStatus == 1L

    /**
     * Compares only poiId, so two summaries whose poiId are both null also count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PoiSummary) return false

        return poiId == other.poiId
    }

    /**
     * Stays consistent with equals by hashing only poiId, with 0 for a null id.
     */
    override fun hashCode(): Int {
        return poiId?.hashCode() ?: 0
    }
}
