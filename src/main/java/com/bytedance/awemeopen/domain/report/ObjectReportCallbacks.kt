package com.bytedance.awemeopen.domain.report

import com.bytedance.awemeopen.domain.base.SimpleRequest

/**
 * The hooks of one object report: the token and callbacks inherited from SimpleRequest.
 */
class ObjectReportCallbacks : SimpleRequest()
