/*
 * Implements IAuditService without adding members of its own.
 */
package com.garnomex.biz.audit.service

import com.garnomex.commonbiz.service.audit.IAuditService

class AuditServiceImpl : IAuditService
