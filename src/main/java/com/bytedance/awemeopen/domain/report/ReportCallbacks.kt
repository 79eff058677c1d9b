/*
 * Holds the callbacks for loading the reason list, typed as a ListRequest over nullable
 * ReportItem2.
 */
package com.bytedance.awemeopen.domain.report

import com.bytedance.awemeopen.domain.base.ListRequest

class ReportCallbacks : ListRequest<ReportItem2?>()
