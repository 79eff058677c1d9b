/*
 * Holds the metadata of one stream of a video, such as codec, resolution, size, bit rate, URLs and
 * hash, as mutable fields that PlayRequestConverter copies into a VideoModel2. Apart from vid and
 * urlKey, which both start from the constructor argument, every field starts empty, zero or null.
 */
package com.bytedance.awemeopen.infra.base.player

/**
 * 播放条目（单个码流的信息）
 */
class PlayItem(vid: String) {

    /**
     * The codec constants are plain strings for codecType; nothing here checks that codecType
     * holds one of them.
     */
    companion object {
        // 指定使用H264编解码器
        const val CODEC_H264 = "h264"

        // 指定使用H265编解码器
        const val CODEC_H265 = "h265"

        // 指定使用H266编解码器
        const val CODEC_H266 = "h266"

        // 指定使用AV1编解码器
        const val CODEC_AV1 = "av1"
    }

    // 资源标识
    var vid: String = vid

    // 编码格式，如：h264、h265
    var codecType = ""

    // 档位名称
    var gearName = ""

    // 清晰度类型
    var qualityType = 0

    // 视频宽
    var width = 0

    // 视频高
    var height = 0

    // 视频文件大小
    var dataSize: Long = 0

    // 视频码率
    var bitRate = 0

    // 视频存储key，默认与vid相同
    var urlKey = vid

    // 视频地址列表
    var urlList: List<String>? = null

    // 视频文件哈希值
    var fileHash = ""

    /**
     * Every field, including the full URL list, goes into the log string.
     */
    override fun toString(): String {
        return "PlayItem(vid='$vid', codecType='$codecType', gearName='$gearName', qualityType=$qualityType, width=$width, height=$height, dataSize=$dataSize, bitRate=$bitRate, urlKey='$urlKey', urlList=$urlList, fileHash='$fileHash')"
    }
}
