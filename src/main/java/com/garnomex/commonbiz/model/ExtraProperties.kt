/*
 * Gson-mapped flag: the JSON key item_reply_disable fills itemCommentDisabled, which the
 * constructor requires.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExtraProperties(
    @SerializedName("item_reply_disable")
    val itemCommentDisabled: Boolean
) : Serializable
