/*
 * Builds a PlayRequest for one Aweme from its video's bit-rate entries, turning each entry that
 * has a play address into a PlayItem. When no entry yields an item, the video's main play address
 * becomes the single item. The request then carries the aweme id, a super-resolution flag, the
 * duration and thumbnail data.
 */
package com.bytedance.awemeopen.appserviceimpl.player

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.common.service.callback.ActionListener
import com.bytedance.awemeopen.common.service.player.PlayerLifecycle
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.player.PlayItem
import com.bytedance.awemeopen.infra.base.player.PlayRequest

class PlayerSupportService : ActionListener, PlayerLifecycle {

    private val tag: String = "PlayerSupportService"

    override fun createPlayer(aweme: Aweme?): PlayRequest {
        // The aweme must not be null; a null here throws NullPointerException.
        aweme!!
        val qualities = ArrayList<PlayItem>()
        aweme.video?.bitRate?.forEach {
            // Entries without a playAddr give a null item and are skipped.
            val playItem = it.playAddr?.let { model -> PlayItem(model.uri) }
            // The entry's own urlList is used only when the play address has none.
            playItem?.urlList = it.playAddr?.urlList ?: it.urlList
            playItem?.width = it.playAddr?.width ?: 0
            playItem?.height = it.playAddr?.height ?: 0
            // The entry's own height and width, set after, replace the play-address values.
            playItem?.height = it.height
            playItem?.qualityType = it.qualityType
            playItem?.width = it.width
            playItem?.dataSize = it.playAddr?.dataSize ?: 0L
            playItem?.bitRate = it.bitRate
            playItem?.fileHash = it.playAddr?.fileHash ?: ""
            // Codec type 1 maps to h265; any other value maps to h264.
            playItem?.codecType = if (it.codecType == 1) "h265" else "h264"
            if (null != playItem) {
                qualities.add(playItem)
            }
        }

        // No bit-rate entries: fall back to the video's main play address
        if (qualities.size == 0) {
            aweme.video?.playAddr?.let { playAddr ->
                val address = playAddr.uri
                AppLogger.logInfo(tag, "use backup url:", address)
                val item = PlayItem(address).apply {
                    urlList = playAddr.urlList
                    width = playAddr.width
                    height = playAddr.height
                    urlKey = address
                    dataSize = playAddr.dataSize
                    fileHash = playAddr.fileHash ?: ""
                    codecType = if (playAddr.isH265) "h265" else "h264"
                }
                qualities.add(item)
            }

        }
        return PlayRequest(qualities).apply {
            isUseSuperResolution = true
            playId = aweme.awemeId
            isFlagSet = AwemeFilter.isType2Or68(aweme)
            // Duration is 0 when the video or its length is missing.
            videoDuration = aweme.video?.videoLength ?: 0L
            jsonExtras = aweme.video?.videoThumbs
        }
    }


    override fun onComplete() {

    }
}
