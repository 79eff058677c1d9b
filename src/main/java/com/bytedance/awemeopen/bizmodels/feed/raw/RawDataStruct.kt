/*
 * Holds a raw data string and a text string from JSON.
 */
package com.bytedance.awemeopen.bizmodels.feed.raw

import com.google.gson.annotations.SerializedName

class RawDataStruct {
    @SerializedName("rawdata")
    var rawData: String? = null
    /**
     * Has no annotation, so under Gson's default naming its JSON key is text.
     */
    var text: String? = null
}
