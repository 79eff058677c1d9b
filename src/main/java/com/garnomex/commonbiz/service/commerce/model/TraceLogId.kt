/*
 * Wraps a single read-only string, tlId, in its own type.
 */
package com.garnomex.commonbiz.service.commerce.model

class TraceLogId(val tlId: String)
