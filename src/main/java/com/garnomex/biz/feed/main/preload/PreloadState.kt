/*
 * Mutable preload status for a feed list; each field starts null, false or zero.
 */
package com.garnomex.biz.feed.main.preload

import com.garnomex.commonbiz.model.Feed

class PreloadState {

    var feeds: List<Feed>? = null

    var preloaded = false

    var paused = false

    var timestamp: Long = 0

    var expired = false
}
