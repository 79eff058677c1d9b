package com.garnomex.biz.search.ui.home.hotsearch

import com.garnomex.lib.list.LibList

// Payload that refreshes only the selected state of a catalog item
object CatalogPayload {

    /**
     * Tag is taken once from LibList.newAT() and compared against the first bind payload.
     */
    val payloadType: Int = LibList.newAT()
}
