/*
 * Gson model for a name paired with a list of city names; both stay null when absent.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.google.gson.annotations.SerializedName

class CityInfo {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("cities")
    var cities: List<String>? = null
}
