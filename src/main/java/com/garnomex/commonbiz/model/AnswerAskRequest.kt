/*
 * Request body that Gson maps by the annotated keys; every field starts null.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AnswerAskRequest : Serializable {

    @SerializedName("ua_id")
    var uaId: String? = null

    /**
     * Kept as token in code but sent under the JSON key session_key.
     */
    @SerializedName("session_key")
    var token: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("multi")
    var multi: List<ClearMulti>? = null
}
