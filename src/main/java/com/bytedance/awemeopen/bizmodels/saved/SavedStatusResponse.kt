/*
 * Gson response for a saved-status query, adding a data payload to the base error fields.
 */
package com.bytedance.awemeopen.bizmodels.saved

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.google.gson.annotations.SerializedName

class SavedStatusResponse : BaseResponse2() {

    @SerializedName("data")
    var data: SavedStatusData? = null

    /**
     * False both when data is missing and when saved is false.
     */
    val isSaved: Boolean
        get() = data?.isSaved == true

    class SavedStatusData {
        @SerializedName("saved")
        var isSaved: Boolean = false
    }
}
