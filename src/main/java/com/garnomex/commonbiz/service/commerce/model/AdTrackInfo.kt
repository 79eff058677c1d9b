/*
 * Holds an ad's id, log extra, duration and track label as read-only values.
 */
package com.garnomex.commonbiz.service.commerce.model

class AdTrackInfo(
    val adId: Long,
    val logExtra: String,
    val duration: Long,
    val trackLabel: String
)
