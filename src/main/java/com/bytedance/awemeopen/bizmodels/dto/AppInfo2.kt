/*
 * Holds app details parsed by Gson. Each property reads the snake_case JSON key named in its
 * annotation, and missing keys leave the null defaults.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.google.gson.annotations.SerializedName

class AppInfo2 {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("icon")
    var icon: String? = null

    /**
     * Stays 0 when the JSON has no fans_count key, because Gson keeps the initializer value.
     */
    @SerializedName("fans_count")
    var fansCount: Int = 0

    @SerializedName("open_url")
    var openUrl: String? = null

    @SerializedName("apple_id")
    var appleId: String? = null

    @SerializedName("download_url")
    var downloadUrl: String? = null

    @SerializedName("package_name")
    var packageName: String? = null

    @SerializedName("app_name")
    var appName: String? = null
}
