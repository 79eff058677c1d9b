/*
 * Manages the cover image layered over a feed item's video. On each bind and each unselect,
 * updateCover shows the foreground image and picks its background and image. While the item is
 * selected, a player status listener hides the cover as soon as the player reports play info.
 * onSelected adds that listener and onUnselected removes it, so only the selected item reacts to
 * playback.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter

import android.content.res.Resources
import android.util.TypedValue
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter
import com.bytedance.awemeopen.apps.framework.player.FullVideoView
import com.bytedance.awemeopen.apps.framework.utils.UrlUtils3
import com.bytedance.awemeopen.bizmodels.rules.FeedUserRules
import com.bytedance.awemeopen.export.api.ext.makeInvisible
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.login.LoginManager
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener
import kotlin.math.roundToInt

class VideoFeedCoverPresenter constructor(feedGroupParameters: FeedGroupParameters) :
    FeedBasePresenter<AwemeState>(feedGroupParameters.itemView) {

    companion object {
        private const val TAG = "VideoFeedCoverPresenter"
    }

    private lateinit var data: AwemeState

    private val groupParams = feedGroupParameters

    private val videoView = findView<FullVideoView>(R.id.item_feeditem_videoview)

    private val playerListener = object : PlayStatusListener {
        // Both aid and info are ignored, so any play info reported while this item is registered
        // hides the cover.
        override fun onPlayInfo(aid: String?, info: String?) {
            hideCover()
        }
    }

    /**
     * 300dp in pixels using the system display metrics; for example, at density 3.0 this is 900
     * px.
     */
    private val coverMinHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 300f, Resources.getSystem().displayMetrics
    )
        .roundToInt()

    override fun onBind(data: AwemeState) {
        this.data = data
        updateCover()
    }

    override fun onSelected() {
        groupParams.viewModel.playerManager.addStatusListener(playerListener)
    }

    override fun onUnselected() {
        groupParams.viewModel.playerManager.removeStatusListener(playerListener)
        // Restoring the cover here means the item shows its cover again when it is scrolled back
        // into view.
        updateCover()
    }

    private fun hideCover() {
        videoView.foregroundImageView.makeInvisible()
    }

    private fun updateCover() {
        videoView.foregroundImageView.makeVisible()
        // 无播放地址或封面无效时，直接置空
        if (data.aweme.video?.playAddr?.urlList.isNullOrEmpty() || !UrlUtils3.isValidUrlModel(
                data.aweme.video?.originCover
            )
        ) {
            // The transparent image clears any cover left from a previously bound item.
            videoView.foregroundImageView.setImageResource(R.drawable.aos_legacy_transparent)
            return
        }

        // Compares the video height with the pixel threshold. At density 3.0 a height of 800 is
        // below 900 and gets the plain loading background; 900 or more gets the variant with an
        // icon.
        if (data.aweme.video?.height!! < coverMinHeight) {
            videoView.foregroundImageView.setBackgroundResource(R.drawable.aos_common_feed_ic_video_loading_background)
        } else {
            videoView.foregroundImageView.setBackgroundResource(R.drawable.aos_common_feed_ic_video_loading_background_with_icon)
        }

        // 命中规则时不加载封面，否则加载视频封面
        if (FeedUserRules.instance.isUserAllowed(data.aweme) {
                // The rule check receives the logged-in user's secUid, or an empty string when
                // there is no login info.
                LoginManager.loginInfo?.let {
                    it.secUid
                } ?: ""
            }) {
            videoView.foregroundImageView.setImageResource(R.drawable.aos_legacy_transparent)
        } else {
            // Falls back to an empty list when the cover has no URL list.
            videoView.setForegroundUrl(data.aweme.video?.originCover?.urlList ?: ArrayList())
        }
    }
}
