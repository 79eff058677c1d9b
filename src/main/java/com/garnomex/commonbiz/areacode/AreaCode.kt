/*
 * One list entry, a code and its display name, filled by Gson.
 */
package com.garnomex.commonbiz.areacode

import com.google.gson.annotations.SerializedName

class AreaCode {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("name")
    var name: String? = null
}
