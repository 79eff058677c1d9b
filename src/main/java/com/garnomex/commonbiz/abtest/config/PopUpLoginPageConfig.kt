/*
 * Gson model with one Int flag read from the enable key, defaulting to 0.
 */
package com.garnomex.commonbiz.abtest.config

import com.google.gson.annotations.SerializedName

class PopUpLoginPageConfig {
    @SerializedName("enable")
    var enable: Int = 0
}
