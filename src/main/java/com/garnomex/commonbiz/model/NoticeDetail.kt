/*
 * Holds the notices list from a response; it is null when the key is absent.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NoticeDetail : Serializable {
    @SerializedName("notices")
    var notices: List<Notice>? = null
}
