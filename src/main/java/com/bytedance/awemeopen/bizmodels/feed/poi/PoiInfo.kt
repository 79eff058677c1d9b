/*
 * Gson-mapped model of one point of interest, with each JSON key bound to a field through
 * @SerializedName and defaults filling in keys the payload omits. The derived getters only read
 * fields: nested address and backend-type values fall back to an empty string when their parent
 * object is null, and numeric flags become booleans or string codes. A transient map kept in
 * insertion order lets callers attach extra values to an instance. That map is outside Gson's
 * serialization and is reached only through putExtra, getExtra and hasExtra.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.bytedance.awemeopen.bizmodels.feed.c.ShareInfo
import com.bytedance.awemeopen.bizmodels.repo.StringJsonAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class PoiInfo {
    @SerializedName("icon_on_info")
    var iconOnInfo: UrlModel? = null

    @SerializedName("poi_type")
    var poiType: Long = 0

    @SerializedName("poi_voucher")
    var poiVoucher: String? = null

    @SerializedName("poi_subtitle")
    var poiSubtitle: String? = null

    @SerializedName("poi_subtitle_type")
    var poiSubtitleType = 0

    @SerializedName("poi_card")
    var poiCard: PoiCard? = null

    @SerializedName("poi_backend_type")
    var poiBackendType: PoiBackendType? = null

    //poi评分
    @SerializedName("rating")
    var rating: Double = 0.0

    //poi人均消费
    @SerializedName("cost")
    var cost: Double = 0.0

    //poi榜单描述
    @SerializedName("poi_rank_desc")
    var poiRankDesc: String? = null

    //poi商圈名称
    @SerializedName("business_area_name")
    var businessAreaName: String? = null

    //是否本地城市
    @SerializedName("is_local_city")
    var isLocalCity = false

    //poi方式类型名称
    @SerializedName("option_name")
    var optionName: String? = null

    //poi收藏人数
    @SerializedName("collected_count")
    var collectedCount: String? = null

    //投放区域
    @SerializedName("voucher_release_areas")
    var voucherReleaseAreas: List<String>? = null

    //是否展示半卡
    @SerializedName("is_show_halfcard")
    var isShowHalfcard = 0

    @SerializedName("is_candidate")
    var isCandidate = false

    @SerializedName("has_rate")
    var hasRate = 0

    //展示的服务类型
    @SerializedName("icon_service_type_list")
    var iconServiceTypeList: List<PoiServiceIcon>? = null

    @SerializedName("item_tag")
    var itemTag: String? = null

    @SerializedName("guess_expect")
    var guessExpect = 0

    @SerializedName("dou_landlord_info")
    var douLandlordInfo: PoiLandlordInfo? = null

    @SerializedName("product_simple")
    var productSimple: PoiProductSimpleInfo? = null

    var enabled = false

    @SerializedName("with_recommend_tag")
    var recommendTag = 0

    /**
     * Gson reads and writes this field through the adapter that StringJsonAdapterFactory produces,
     * instead of its default handling.
     */
    @JsonAdapter(StringJsonAdapterFactory::class)
    @SerializedName("ext_json")
    var extJson: PoiExtJsonStruct? = null

    //是否在围栏内
    @SerializedName("within_geo_fence")
    var withinGeoFence = false

    @SerializedName("poi_id")
    var poiId: String? = null

    @SerializedName("poi_name")
    var poiName: String? = null

    @SerializedName("type_code")
    var typeCode: String? = null

    @SerializedName("is_top_recommend")
    var isTopRecommend = false

    @SerializedName("user_count")
    var userCount = 0

    @SerializedName("item_count")
    var itemCount = 0

    @SerializedName("view_count")
    var viewCount: String? = null

    @SerializedName("share_info")
    var shareInfo: ShareInfo? = null

    @SerializedName("cover_hd")
    var coverHd: UrlModel? = null

    @SerializedName("cover_large")
    var coverLarge: UrlModel? = null

    @SerializedName("cover_medium")
    var coverMedium: UrlModel? = null

    @SerializedName("cover_thumb")
    var coverThumb: UrlModel? = null

    @SerializedName("cover_item")
    var coverItem: UrlModel? = null

    @SerializedName("address_info")
    var addressInfo: PoiAddress? = null

    @SerializedName("is_admin_area")
    var isAdminArea = false

    @SerializedName("distance")
    var distance: String? = null

    @SerializedName("icon_type")
    var iconType = 0

    @SerializedName("poi_longitude")
    var poiLongitude: String? = null

    @SerializedName("poi_latitude")
    var poiLatitude: String? = null

    //是否已收藏 1已收藏
    @SerializedName("collect_stat")
    var collectStat = 0

    @SerializedName("expand_type")
    var expandType: Long = 0

    @SerializedName("icon_on_map")
    var iconOnMap: UrlModel? = null

    @SerializedName("icon_on_entry")
    var iconOnEntry: UrlModel? = null

    /**
     * Marked transient so Gson skips it in both directions; LinkedHashMap keeps entries in
     * insertion order and accepts null values.
     */
    @Transient
    private val extras = LinkedHashMap<String, Any?>()

    /**
     * True only when expandType is exactly 1; 0, 2 or any other value gives false.
     */
    val isExpandTypeOne: Boolean
        get() = expandType == 1L

    /**
     * Gives "1" when isCandidate is true and "0" otherwise.
     */
    fun getCandidateCode(): String {
        return if (isCandidate) "1" else "0"
    }

    /**
     * Prefers the short address. When addressInfo is null, or its simpleAddr is null or empty,
     * poiName is returned instead. So simpleAddr "A" yields "A", while simpleAddr "" yields
     * poiName, which may itself be null.
     */
    fun getDisplayName(): String? {
        val p = addressInfo ?: return poiName
        return if (TextUtils.isEmpty(p.simpleAddr)) poiName else p.simpleAddr
    }

    /**
     * Each address getter below reads one PoiAddress field and returns an empty string when
     * addressInfo or that field is null. This one reads city, addressStreet reads cityCode,
     * addressTitle reads province, addressExtra reads countryCode and addressSubtitle reads
     * country.
     */
    val addressArea: String
        get() = addressInfo?.city ?: ""

    val addressStreet: String
        get() = addressInfo?.cityCode ?: ""

    val addressTitle: String
        get() = addressInfo?.province ?: ""

    val addressExtra: String
        get() = addressInfo?.countryCode ?: ""

    val addressSubtitle: String
        get() = addressInfo?.country ?: ""

    val backendTypeName: String
        get() = poiBackendType?.name ?: ""

    /**
     * Only a collectStat of 1 counts as collected.
     */
    val isCollected: Boolean
        get() = collectStat == 1


    /**
     * Stores o under key and replaces any earlier value; null is a valid value to store.
     */
    fun putExtra(key: String, o: Any?) {
        extras[key] = o
    }

    fun getExtra(key: String?): Any? {
        return extras[key]
    }

    /**
     * Unlike getExtra, this tells a key stored with a null value apart from a missing key, since
     * getExtra returns null for both.
     */
    fun hasExtra(key: String?): Boolean {
        return extras.containsKey(key)
    }


}
