/*
 * Short address form holding city, city code, district, simple address and province, convertible
 * back to PoiAddress.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

/*
    "simple_addr": "简单地址",
    "city": "城市",
    "city_code": "城市编码",
 */
class PoiSimpleAddress {

    @SerializedName("province")
    var province: String? = null

    @SerializedName("simple_addr")
    var simpleAddr: String? = null

    @SerializedName("district")
    var district: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("city_code")
    var cityCode: String? = null

    /**
     * Sets only city; every other field starts null. Neither constructor takes zero arguments.
     */
    constructor(city: String?) {
        this.city = city
    }

    constructor(city: String?, cityCode: String?) {
        this.city = city
        this.cityCode = cityCode
    }

    /**
     * Builds a PoiAddress from the five shared fields; its address, country and countryCode stay
     * null.
     */
    fun toPoiAddress(): PoiAddress {
        return PoiAddress().apply {
            this.cityCode = this@PoiSimpleAddress.cityCode
            this.city = this@PoiSimpleAddress.city
            this.district = this@PoiSimpleAddress.district
            this.simpleAddr = this@PoiSimpleAddress.simpleAddr
            this.province = this@PoiSimpleAddress.province
        }
    }
}
