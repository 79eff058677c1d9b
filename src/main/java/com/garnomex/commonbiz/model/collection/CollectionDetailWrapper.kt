/*
 * Carries the "detail" object as a CollectionDetail, null when the key is absent.
 */
package com.garnomex.commonbiz.model.collection

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CollectionDetailWrapper : Serializable {
    @SerializedName("detail")
    var detail: CollectionDetail? = null
}
