/*
 * Log payload made of three counts, each 0 by default, plus an optional HashtagInfo list. Gson
 * writes them under the snake_case keys in the annotations, and tag_cnt is the same literal as
 * TrackConstants.TrackParamName.tagCount.
 */
package com.garnomex.biz.user.track

import com.garnomex.lib.base.track.LogObject
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class SelectInterestObject(
    @SerializedName("hashtag_cnt")
    var hashtagCount : Int = 0,

    @SerializedName("tag_cnt")
    var tagCount : Int = 0,

    @SerializedName("work_cnt")
    var workCount : Int = 0,

    @SerializedName("hashtag_list")
    var hashtagList : ArrayList<HashtagInfo>?=null
) : LogObject
