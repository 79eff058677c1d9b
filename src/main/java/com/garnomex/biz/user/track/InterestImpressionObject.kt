/*
 * Log payload that carries an optional list of HashtagInfo entries under the JSON key
 * hashtag_list; the list is null unless the caller passes one.
 */
package com.garnomex.biz.user.track

import com.garnomex.lib.base.track.LogObject
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class InterestImpressionObject(

    @SerializedName("hashtag_list")
    var hashtagList: ArrayList<HashtagInfo>? = null
) : LogObject
