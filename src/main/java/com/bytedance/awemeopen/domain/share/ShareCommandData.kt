/*
 * Gson model of the share command's data; fields missing from the JSON stay empty strings.
 */
package com.bytedance.awemeopen.domain.share

import com.google.gson.annotations.SerializedName

class ShareCommandData {
    @SerializedName("command")
    var command: String = ""

    @SerializedName("token_template")
    var tokenTemplate: String = ""
}
