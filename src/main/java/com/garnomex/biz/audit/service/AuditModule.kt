/*
 * Supplies a CmcModule that maps IAuditService to an AuditServiceImpl through trackClick and gives
 * "audit" as its name through launchStage.
 */
package com.garnomex.biz.audit.service

import com.garnomex.commonbiz.service.audit.IAuditService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.service.ICMCService

class AuditModule : CmcModule() {

    override fun trackClick(): MutableMap<Class<*>, ICMCService>? {
        val map = mutableMapOf<Class<*>, ICMCService>()
        // A new instance is built on every call.
        map[IAuditService::class.java] = AuditServiceImpl()
        return map
    }

    override fun launchStage(): String {
        return MODULE_NAME
    }

    companion object {
        const val MODULE_NAME = "audit"
    }
}
