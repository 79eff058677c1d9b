/*
 * Holds one box's four coordinates read from JSON by Gson; any absent key leaves its coordinate at
 * 0.0.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

class BoundingBox {
    @SerializedName("x_min")
    var xMin = 0.0

    @SerializedName("y_min")
    var yMin = 0.0

    @SerializedName("x_max")
    var xMax = 0.0

    @SerializedName("y_max")
    var yMax = 0.0
}
