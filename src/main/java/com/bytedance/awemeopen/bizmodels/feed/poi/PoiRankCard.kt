/*
 * Gson-mapped ranking card for a point of interest. As a data class, its equals, hashCode and copy
 * cover all eleven constructor properties. cover, backendTypeCode, cityName and backendTypeName
 * are val and fixed after construction; the others can be reassigned.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

data class PoiRankCard(
        @SerializedName("title")
        var title: String?,

        @SerializedName("cover")
        val cover: UrlModel?,

        @SerializedName("description")
        var description: String?,

        @SerializedName("class_code")
        var classCode: String?,

        @SerializedName("city_code")
        var cityCode: String?,

        @SerializedName("location_index")
        var locationIndex: Long,

        @SerializedName("schema")
        var schema: String?,

        @SerializedName("sec_class_name")
        var subClass: String?,

        @SerializedName("backend_type_code")
        val backendTypeCode: String?,

        @SerializedName("city_name")
        val cityName: String?,

        @SerializedName("backend_type_name")
        val backendTypeName: String?
) {
    /**
     * Lists every constructor property in declaration order, but the output starts with
     * "PoiRankCardStruct(" rather than the class's own name.
     */
    override fun toString(): String {
        return "PoiRankCardStruct(" +
                "title=$title, " +
                "cover=$cover, " +
                "description=$description, " +
                "classCode=$classCode, " +
                "cityCode=$cityCode, " +
                "locationIndex=$locationIndex, " +
                "schema=$schema, " +
                "subClass=$subClass, " +
                "backendTypeCode=$backendTypeCode, " +
                "cityName=$cityName, " +
                "backendTypeName=$backendTypeName" +
                ")"
    }

}
