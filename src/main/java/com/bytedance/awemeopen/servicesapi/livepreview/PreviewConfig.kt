package com.bytedance.awemeopen.servicesapi.livepreview

/**
 * What a live item's raw data says about its room.
 */
class PreviewConfig {
    var id: String? = null
    var roomId: String? = null
    var ownerId: Long = 0L
    var anchorId: Long = 0L
    var userId: Long = 0L
    var duration: Long = 0L
    var nickname: String? = null
    var signature: String? = null
    var coverUrls: List<String>? = null
}
