/*
 * Gson-mapped settings whose fields all start at -1, so a key absent from the JSON stays -1.
 */
package com.garnomex.commonbiz.abtest.config

import com.google.gson.annotations.SerializedName

class FeedCircleConfig {
    @SerializedName("show")
    var show = -1

    @SerializedName("pos")
    var pos = -1

    @SerializedName("item_count")
    var itemCount = -1
    @SerializedName("godetail_count")
    var goDetailCount = -1

}
