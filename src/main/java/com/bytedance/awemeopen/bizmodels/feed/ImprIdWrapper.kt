/*
 * Same shape as ImprIdInfo: one nullable impr_id string read from JSON.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

class ImprIdWrapper {
    @SerializedName("impr_id")
    var imprId: String? = null
}
