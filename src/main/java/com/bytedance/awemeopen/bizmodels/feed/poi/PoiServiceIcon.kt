/*
 * Gson-mapped pairing of a service type number with its icon, both nullable and null by default.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class PoiServiceIcon(
        @SerializedName("service_type")//服务类型
        var serviceType: Int? = null,
        @SerializedName("icon")
        var icon: UrlModel? = null)
