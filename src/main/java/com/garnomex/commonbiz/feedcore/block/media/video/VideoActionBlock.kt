/*
 * Video player block that adds like support. Each render copies the like count and liked flag from
 * VideoProps into a LikeState attached to the player params. A like click from the player
 * controller emits a LIKE list action, and the block passed with that action calls like or unlike
 * on the feed manager. A LIKE_CHANGED payload is handed to the player as an event rather than
 * causing a full re-render.
 */
package com.garnomex.commonbiz.feedcore.block.media.video

import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.video.components.like.LikeState
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.videocore.event.VideoEvent

class VideoActionBlock : VideoPlayerBlock() {

    private val videoState = LikeState()

    /**
     * Height is screen width times 4/3.5, truncated; a 1080 px wide screen gives 1234.
     */
    override fun getVideoHeight(): Int {
        return (UIUtils.getScreenWidth(App.context()) * 4 / 3.5f).toInt()
    }

    override fun renderProps(props: VideoProps) {
        super.renderProps(props)
        getVideoParams().mode = props.width
        getVideoParams().flags = props.height

        videoState.likeCount = props.likeCount
        videoState.isLiked = props.liked

        getVideoParams().addChildParam(videoState)
    }

    override fun updateProps(props: VideoProps, payload: Any) {
        // Only a like change skips renderProps; the player delegate, if present, receives the new
        // liked value under the name item_like_success.
        if (payload is Int && payload == FeedActionTypes.ItemActionTypes.LIKE_CHANGED) {
            getPlayerContainer()?.delegate?.onVideoEvent(VideoEvent.create("item_like_success", props.liked))
        } else {
            renderProps(props)
        }
    }

    override fun acceptPayload(payload: Any): Boolean {
        return payload == FeedActionTypes.ItemActionTypes.LIKE_CHANGED
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        val props = props ?: return
        if (event.name == "controller_item_like_click") {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.LIKE)) {
                props.trackCardAction(this)
            }
        }
    }

    companion object {
        /**
         * Chooses by the liked value held in props: liked items are unliked, others are liked and
         * their tags are passed along.
         */
        private fun VideoProps.trackCardAction(block: VideoActionBlock) {
            if (liked) {
                FeedManager.getInstance().secondaryStyle.unlike("card_action", block, itemId, type)
            } else {
                FeedManager.getInstance().secondaryStyle.like("card_action", block, itemId, type, tags)
            }
        }
    }
}
