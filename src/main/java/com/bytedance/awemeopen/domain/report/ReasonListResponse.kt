/*
 * Gson-mapped reply of the report reason endpoint, which extends BaseResponse2 with a nullable
 * list of reasons.
 */
package com.bytedance.awemeopen.domain.report

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.google.gson.annotations.SerializedName

class ReasonListResponse : BaseResponse2() {
    @SerializedName("reasons")
    var reasons: MutableList<ReportItem2>? = null
}
