package com.bytedance.awemeopen.infra.base.player

import com.bytedance.awemeopen.servicesapi.player.PlayerInfo
import com.bytedance.awemeopen.servicesapi.player.PlayerStatus
import com.bytedance.awemeopen.servicesapi.player.VideoModel2

object PlayRequestConverter {

    /**
     * 转换播放请求为服务层播放请求
     *
     * @param playRequest 需要转换的播放请求
     * @return 转换后的服务层播放请求
     */
    fun toServiceRequest(playRequest: PlayRequest): PlayerInfo {
        // Session key is the request's playId. End time receives videoDuration, and start time
        // receives startPlayPosition.
        return PlayerInfo().apply {
            setSessionKey(playRequest.playId)
            setEnabled(playRequest.isUseSuperResolution)
            setStartTime(playRequest.startPlayPosition)
            setEndTime(playRequest.videoDuration)
            setSessionKey(playRequest.playId)
            setReady(playRequest.isFlagSet)
            setJsonItems(playRequest.jsonExtras)
            // One VideoModel2 per PlayItem, in list order. An empty item list gives an empty list.
            setItems(playRequest.playItems.map { src ->
                VideoModel2(src.vid).apply {
                    setFormat(src.bitRate)
                    setAuthToken(src.codecType)
                    setDuration(src.dataSize)
                    setCacheKey(src.gearName)
                    setHeight(src.height)
                    setBitrate(src.qualityType)
                    setFileId(src.urlKey)
                    setTags(src.urlList)
                    setFps(src.width)
                    setRegion(src.fileHash)
                }
            })
        }
    }

    fun toPlayerStatusInfo(bdpPlayerStatusInfo: PlayerStatus): PlayerStatusInfo {
        return PlayerStatusInfo().apply {
            // The service's active flag becomes isReady, and its code becomes statusCode.
            isReady = bdpPlayerStatusInfo.getActive()
            statusCode = bdpPlayerStatusInfo.getCode()
        }
    }

    /**
     * Builds a new list in input order; the input list is not modified.
     */
    fun toServiceRequests(list: MutableList<PlayRequest>): MutableList<PlayerInfo> {
        return ArrayList<PlayerInfo>().apply {
            addAll(list.map { toServiceRequest(it) })
        }
    }
}
