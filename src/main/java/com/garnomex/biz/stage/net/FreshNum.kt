/*
 * Holds the fresh_num value of a friendfeed_hasmore response; Gson maps that JSON key onto
 * freshNum.
 */
package com.garnomex.biz.stage.net

import com.google.gson.annotations.SerializedName

class FreshNum {
    @SerializedName("fresh_num")
    var freshNum = 0
}
