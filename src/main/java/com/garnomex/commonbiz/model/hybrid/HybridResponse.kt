/*
 * Gson-mapped response that holds the list of hybrid apps under the JSON key apps.
 */
package com.garnomex.commonbiz.model.hybrid

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class HybridResponse : Serializable{
    @SerializedName("apps")
    var apps:ArrayList<HybridApp>? = null
}
