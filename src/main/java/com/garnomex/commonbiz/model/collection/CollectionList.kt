/*
 * Maps "collections" to CollectInfo entries plus a "total" count; absent keys leave list null and
 * total zero.
 */
package com.garnomex.commonbiz.model.collection

import com.garnomex.commonbiz.model.CollectInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CollectionList : Serializable {
    @SerializedName("collections")
    var list: ArrayList<CollectInfo>? = null

    @SerializedName("total")
    var total = 0
}
