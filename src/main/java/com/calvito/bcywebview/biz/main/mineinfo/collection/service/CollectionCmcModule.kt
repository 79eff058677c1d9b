/*
 * Supplies the stage name "collection" from launchStage and, from trackClick, a map binding the
 * ICollectionService class to a newly built CollectionServiceImpl.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.service

import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.service.ICMCService

class CollectionCmcModule : CmcModule() {
    override fun launchStage(): String {
        return NAME
    }

    /**
     * Each call builds a new map and a new service instance.
     */
    override fun trackClick(): MutableMap<Class<*>, ICMCService> {
        return HashMap<Class<*>, ICMCService>().apply {
            put(ICollectionService::class.java, CollectionServiceImpl())
        }
    }

    companion object {
        const val NAME = "collection"
    }
}
