package com.bytedance.awemeopen.domain.report

/**
 * A sub-page of a report reason as the server lists it; the SDK keeps the list but reads none of its fields.
 */
class ReportChildPage
