/*
 * Carries a single impr_id string from JSON, null when the key is missing.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

class ImprIdInfo {
    @SerializedName("impr_id")
    var imprId: String? = null
}
