/*
 * Holds the inputs of one feed load. requestId and sessionKey are declared outside the
 * constructor, so equals, hashCode and copy ignore them.
 */
package com.garnomex.biz.feed.net

data class FeedReqParam(
    val channelId: Long,
    val pullUp: Boolean,
    val firstEnter: Boolean,
    val adOffset: Int,
    val autoRefresh: Boolean,
    val requestCount: Int,
    val preload: Boolean,
    val referItemId: String? = null,
    val channelName: String? = null
) {

    var requestId: String? = ""

    var sessionKey: String? = ""
}
