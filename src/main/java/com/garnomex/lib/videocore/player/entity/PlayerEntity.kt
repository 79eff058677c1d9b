package com.garnomex.lib.videocore.player.entity

import com.ss.ttvideoengine.DataSource

/**
 * What the player is told to play: a local file, a URL, a raw resource, or a video id with the
 * data source that gives its URL. Each setter returns this entity.
 */
class PlayerEntity {
    var localUrl: String? = null
        private set
    var videoUrl: String? = null
        private set
    var resId: Int = 0
        private set
    var dataSource: DataSource? = null
        private set
    var videoId: String? = null
        private set

    fun setLocalUrl(localUrl: String?): PlayerEntity = apply { this.localUrl = localUrl }

    fun setVideoUrl(videoUrl: String?): PlayerEntity = apply { this.videoUrl = videoUrl }

    fun setResId(resId: Int): PlayerEntity = apply { this.resId = resId }

    fun setDataSource(dataSource: DataSource?): PlayerEntity = apply { this.dataSource = dataSource }

    fun setVideoId(videoId: String?): PlayerEntity = apply { this.videoId = videoId }
}
