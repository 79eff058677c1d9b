/*
 * Marker contract that adds no members to ICMCService.
 */
package com.garnomex.commonbiz.service.audit

import com.garnomex.lib.cmc.service.ICMCService

interface IAuditService : ICMCService {
}
