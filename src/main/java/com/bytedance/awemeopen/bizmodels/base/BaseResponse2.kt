/*
 * Gson-mapped error fields that response models inherit; errNo starts at 0 and errTips empty.
 */
package com.bytedance.awemeopen.bizmodels.base

import com.google.gson.annotations.SerializedName

open class BaseResponse2 {
    @SerializedName("err_no")
    var errNo: Int = 0

    @SerializedName("err_tips")
    var errTips: String = ""
}
