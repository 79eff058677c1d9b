package com.garnomex.commonbiz.service.model

/**
 * Posted on the event bus when the user likes or unlikes an item.
 */
class LikeEvent(val itemId: String?, val itemType: String?, val liked: Boolean)
