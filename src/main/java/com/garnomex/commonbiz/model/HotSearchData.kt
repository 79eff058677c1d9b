/*
 * Carries the hot-search items under res and a show_hot_word flag that starts as true, so the flag
 * stays true when the JSON omits it.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HotSearchData : Serializable {

    @SerializedName("res")
    var res: List<HotSearchItem>? = null
        get() {
            return field
        }

    @SerializedName("show_hot_word")
    var showHotWord: Boolean = true
}
