/*
 * Wraps the JSON data array, and Gson parses each element into a CityInfo.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.google.gson.annotations.SerializedName

class CityListResponse {
    @SerializedName("data")
    var data: List<CityInfo>? = null
}
