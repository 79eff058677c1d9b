package com.bytedance.awemeopen.bizmodels.feed

/**
 * The feed's current session, as its callers read it: the item source sent with a mix collect
 * request and the scene id sent with a feed item collect.
 */
class FeedSession {
    var source: Int = 0
    var sceneId: Int = 0

    companion object {
        val instance = FeedSession()
    }
}
