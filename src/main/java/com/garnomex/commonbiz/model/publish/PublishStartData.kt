/*
 * Holds the data that starts publishing: a tag list read from the activities key, plus title, icon
 * and a more_activities string. As a plain class, it compares by identity.
 */
package com.garnomex.commonbiz.model.publish

import com.garnomex.commonbiz.model.TagDetail
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PublishStartData : Serializable {
    @SerializedName("activities")
    var tagList: List<TagDetail>? = null
    val title: String = ""
    val icon: String = ""
    @SerializedName("more_activities")
    val moreActivities: String = ""

}
