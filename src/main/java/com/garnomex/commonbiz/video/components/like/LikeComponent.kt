/*
 * Keeps the like count and liked flag in the video's LikeState and copies them into playerState. A
 * like result changes the stored state and writes it back before syncing. Params or state updates
 * only resync.
 */
package com.garnomex.commonbiz.video.components.like

import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent

class LikeComponent : Component() {

    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "video_params_update",
            "update_video_state",
            "item_like_success"
        )
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "item_like_success" -> {
                val likeState = LikeState.fromParams(stateHolder)
                // args: isLike
                val isLike = if (event.args.isNotEmpty()) event.args[0].let { it as? Boolean ?: false } else false
                if (isLike) {
                    likeState.isLiked = true
                    likeState.likeCount++
                } else {
                    likeState.isLiked = false
                    likeState.likeCount--
                }
                // Writing the state back is needed because fromParams may have returned a new
                // LikeState that is not yet attached to the params.
                stateHolder.addChildParam(likeState)
                syncLikeState()
            }
            "video_params_update",
            "update_video_state" -> {
                syncLikeState()
            }
        }
    }

    private fun syncLikeState() {
        playerState.put("video_like_count", LikeState.fromParams(stateHolder).likeCount)
        playerState.put("video_is_liked", LikeState.fromParams(stateHolder).isLiked)
    }
}
