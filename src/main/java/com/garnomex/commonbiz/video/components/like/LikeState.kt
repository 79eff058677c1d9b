package com.garnomex.commonbiz.video.components.like

import com.garnomex.lib.videocore.params.VideoParams

/**
 * video like state
 */
class LikeState : VideoParams.ChildParams {
    /**
     * 点赞数
     */
    var likeCount: Long = 0

    /**
     * 当前用户是否已点赞
     */
    var isLiked: Boolean = false

    constructor()

    constructor(likeCount: Long, isLiked: Boolean) {
        this.likeCount = likeCount
        this.isLiked = isLiked
    }

    companion object {
        /**
         * Returns the LikeState stored in [videoParams], or a new one if there is none.
         */
        @JvmStatic
        fun fromParams(videoParams: VideoParams): LikeState {
            // The fallback is not put into videoParams; changes to it are lost unless the caller
            // adds it.
            return videoParams.getChildParam(LikeState::class.java) ?: LikeState()
        }
    }
}
