/*
 * Request body that sends a list of TrayInfo entries under the JSON key origin_trays.
 */
package com.garnomex.biz.comic.discover.request

import com.garnomex.biz.comic.discover.model.TrayInfo
import com.garnomex.lib.net.request.BaseRequest
import com.google.gson.annotations.SerializedName

class OriginTraysRequest : BaseRequest() {
    @SerializedName("origin_trays")
    var originTrays: MutableList<TrayInfo>? = null
}
