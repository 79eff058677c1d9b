/*
 * One report reason as parsed by Gson. The initialised defaults remain for fields the JSON omits,
 * and childrenPages stays null when it is absent.
 */
package com.bytedance.awemeopen.domain.report

import com.google.gson.annotations.SerializedName

class ReportItem2 {
    @SerializedName("reason_type")
    var reasonType = 0

    @SerializedName("audit_type")
    var auditType = 0

    @SerializedName("text")
    var text = ""

    @SerializedName("children_pages")
    var childrenPages: MutableList<ReportChildPage>? = null

    @SerializedName("classify")
    var classify = ""

    @SerializedName("piracy")
    var isPiracy = false
}
