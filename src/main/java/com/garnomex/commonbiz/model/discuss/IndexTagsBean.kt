/*
 * Gson model mapping the JSON index_tags array to a CircleStatus list, left null when the key is
 * absent.
 */
package com.garnomex.commonbiz.model.discuss

import com.garnomex.commonbiz.model.CircleStatus
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IndexTagsBean : Serializable {
    @SerializedName("index_tags")
    val circles: List<CircleStatus>? = null
}
