package com.garnomex.commonbiz.service.feed.event

/**
 * Mutable holder; check for -1 before using position as an index.
 */
class FeedPosition {
    // -1 until a position is set
    var position = -1
}
