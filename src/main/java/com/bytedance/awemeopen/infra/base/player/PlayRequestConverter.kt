package com.bytedance.awemeopen.infra.base.player

import com.bytedance.awemeopen.servicesapi.player.PlayerInfo
import com.bytedance.awemeopen.servicesapi.player.PlayerStatus
import com.bytedance.awemeopen.servicesapi.player.VideoModel2

/**
 * Maps player-layer types to the service API types and back. toServiceRequest builds a PlayerInfo
 * with one VideoModel2 per PlayItem, toServiceRequests applies it to a whole list, and
 * toPlayerStatusInfo converts status objects arriving from the service listener.
 */
object PlayRequestConverter {

    /**
     * 转换播放请求为服务层播放请求
     *
     * @param playRequest 需要转换的播放请求
     * @return 转换后的服务层播放请求
     */
    fun toServiceRequest(playRequest: PlayRequest): PlayerInfo {
        return PlayerInfo().apply {
            sessionKey = playRequest.playId
            enabled = playRequest.isUseSuperResolution
            startTime = playRequest.startPlayPosition
            endTime = playRequest.videoDuration
            sessionKey = playRequest.playId
            ready = playRequest.isFlagSet
            jsonItems = playRequest.jsonExtras
            // Each PlayItem becomes a VideoModel2 built from its vid. The mapping is fixed by the
            // assignments below, not by matching names: for example bitRate goes to format, width
            // to fps and qualityType to bitrate.
            items = playRequest.playItems.map { src ->
                VideoModel2(src.vid).apply {
                    format = src.bitRate
                    authToken = src.codecType
                    duration = src.dataSize
                    cacheKey = src.gearName
                    height = src.height
                    bitrate = src.qualityType
                    fileId = src.urlKey
                    // Copies the URLs into a new mutable list, so later edits to the PlayItem's
                    // list do not reach the service request; a null list stays null.
                    tags = src.urlList?.toMutableList()
                    fps = src.width
                    region = src.fileHash
                }
            }.toMutableList()
        }
    }

    fun toPlayerStatusInfo(bdpPlayerStatusInfo: PlayerStatus): PlayerStatusInfo {
        return PlayerStatusInfo().apply {
            isReady = bdpPlayerStatusInfo.active
            statusCode = bdpPlayerStatusInfo.code
        }
    }

    fun toServiceRequests(list: MutableList<PlayRequest>): MutableList<PlayerInfo> {
        return ArrayList<PlayerInfo>().apply {
            // Keeps the input order, and an empty list yields an empty ArrayList.
            addAll(list.map { toServiceRequest(it) })
        }
    }
}
