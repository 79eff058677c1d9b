/*
 * Full address of a place from JSON, convertible to the shorter PoiSimpleAddress form.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

class PoiAddress {
    @SerializedName("province")
    var province: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("city_code")
    var cityCode: String? = null

    @SerializedName("district")
    var district: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("simple_addr")
    var simpleAddr: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("country_code")
    var countryCode: String? = null

    /**
     * Copies city, cityCode, district, simpleAddr and province. Address, country and countryCode
     * are dropped, so a round trip through toPoiAddress leaves those null.
     */
    fun toSimpleAddress(): PoiSimpleAddress {
        return PoiSimpleAddress(city, cityCode).apply {
            this.district = this@PoiAddress.district
            this.simpleAddr = this@PoiAddress.simpleAddr
            this.province = this@PoiAddress.province
        }
    }
}
