package com.garnomex.commonbiz.model

/**
 * One report reason as the ad report API lists it: its text and its reason type id.
 */
class ReportItem {
    var text: String? = null
    var reasonTypeId: Int? = null
}
