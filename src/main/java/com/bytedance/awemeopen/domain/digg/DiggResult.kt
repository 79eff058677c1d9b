/*
 * Holds the like endpoint's reply. isDigg starts at -1, so a reply without is_digg matches neither
 * 0 nor 1, and DiggTask treats it as failure.
 */
package com.bytedance.awemeopen.domain.digg

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.google.gson.annotations.SerializedName

class DiggResult : BaseResponse2() {
    @SerializedName("is_digg")
    var isDigg = -1

    override fun toString(): String {
        return "DigResult{" +
            "isDigg=" + isDigg +
            ", errNo=" + errNo +
            ", errTips='" + errTips + '\'' +
            '}'
    }
}
