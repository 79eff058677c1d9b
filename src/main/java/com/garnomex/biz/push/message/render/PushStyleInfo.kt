/*
 * Gson-mapped style block of a push: which renderer to use and its expanded text.
 */
package com.garnomex.biz.push.message.render

import com.google.gson.annotations.SerializedName

class PushStyleInfo {

    @SerializedName("style")
    var style: String? = null

    @SerializedName("big_text")
    var bigText: String? = null
}
