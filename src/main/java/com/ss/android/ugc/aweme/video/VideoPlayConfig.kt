/*
 * Holds the settings for one playback: the media source (SimVideo, a URL model, audio tracks),
 * rendering targets, and many behaviour flags with their defaults. Most fields are plain mutable
 * properties. VideoPlayConfigBuilder fills one shared instance through chained with-calls, and
 * build hands back that same instance, so later builder calls still change it. The companion
 * factories build a config from a single URL, optionally tuning smoothPlay by media type. Only the
 * builder's withSpeed can set prepared, and nothing here sets it back to false.
 */
package com.ss.android.ugc.aweme.video

import android.view.Surface
import com.ss.android.ugc.aweme.player.sdk.api.OnPreRenderListener
import com.ss.android.ugc.aweme.player.sdk.model.IResolution
import com.ss.android.ugc.playerkit.function.Function
import com.ss.android.ugc.playerkit.model.MediaType
import com.ss.android.ugc.playerkit.simapicommon.model.SimAudio
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel
import kotlin.jvm.JvmStatic

/**
 * 视频播放配置类
 * 管理视频播放的配置和状态
 */
class VideoPlayConfig {
    var video: SimVideo? = null

    var urlModel: SimVideoUrlModel? = null

    var resolution: IResolution? = null

    var surface: Surface? = null

    var surfaces: List<Surface>? = null
    var reuseSurface: Boolean = false
    var preRenderListener: OnPreRenderListener? = null
    /**
     * Defaults to PrepareConfig.Normal, but the field is nullable and withPrepareConfig(null)
     * stores null.
     */
    var prepareConfig: PrepareConfig? = PrepareConfig.Normal

    /**
     * An empty string, not null, marks an unset URL here and in cdnUrl; withPlayUrl and withCdnUrl
     * skip null, so the empty default stays.
     */
    var playUrl: String = ""

    var cdnUrl: String = ""

    /** 视频宽度 */
    var videoWidth: Int = 0

    /** 视频高度 */
    var videoHeight: Int = 0

    /** 视频旋转角度 */
    var rotation: Int = 0

    /**
     * 播放速度。正常速度为 1.0，
     * 小于 1.0 为慢放，大于 1.0 为快放
     */
    var speed: Float = 1.0f

    /** 是否循环播放 */
    var looping: Boolean = false

    /** 是否自动播放 */
    var autoPlay: Boolean = true

    /**
     * 使用 seek 的时候，是否丢帧
     */
    var dropOnSeek: Boolean = false

    /**
     * 是否异步释放
     */
    var asyncRelease: Boolean = false

    /**
     * 硬解码器是否可用
     */
    var hwDecode: Boolean = false

    /**
     * 标识当前的播放器已经释放
     */
    var released: Boolean = false

    /**
     * Starts at -1 rather than 0, like retryCount and bitrateLevel; a reader cannot tell an
     * explicit -1 from a value nobody set.
     */
    var playIndex: Int = -1

    var extras: HashMap<String, Any>? = null

    /**
     * 标识当前为低内存设备
     */
    var lowMemory: Boolean = false

    /**
     * 标识当前正在进行 buffering 操作
     */
    var rebuffering: Boolean = false

    /**
     * 标识是否准备完成，设置播放速度时置为 true
     */
    var prepared: Boolean = false
        /**
         * Because the setter is private, assigning speed directly on the config leaves prepared
         * false; only the builder's withSpeed sets both.
         */
        private set

    /**
     * 播放器缓存大小信息
     */
    var bufferConfig: BufferConfig? = null

    var fromCache: Boolean = false

    /**
     * 播放器初始位置
     */
    var startPosition: Long = 0

    var cacheKey: String? = null

    var cacheEnabled: Boolean = false

    /**
     * 保活
     */
    var keepAlive: Boolean = true

    var seekEnabled: Boolean = false

    /**
     * 是否需要重试
     */
    var needsRetry: Boolean = false

    var bypassCache: Boolean = false

    var preload: Boolean = false

    var lowLatency: Boolean = false

    var hdrEnabled: Boolean = false

    var audioEnabled: Boolean = false

    var reportEnabled: Boolean = false

    var muted: Boolean = false

    var maxBitrate: Int = 0

    var frameDropEnabled: Boolean = false
    var audios: List<SimAudio>? = null
    var retryCount: Int = -1
    var bitrateLevel: Int = -1
    var smoothPlay: Boolean = true
    var pauseOnLoss: Boolean = true
    /**
     * Defaults to the identity function, so 1500 maps to 1500. withTimeConverter(null) replaces it
     * with null, so a caller has to null-check before applying it.
     */
    var timeConverter: Function<Long, Long>? = Function<Long, Long> { it }
    var startOnPrepare: Boolean = true
    var autoRelease: Boolean = true
    var isPreferDash: Boolean = false
    var viewSize: android.util.Size? = null
    var volumeBalance: VolumeBalance? = null
    /**
     * viewSize, volumeBalance, originVolume and isPreferDash have no builder method; they can only
     * be set on the built config directly.
     */
    var originVolume: Float = 0f

    /** The host's loudness and peak of the app's audio, for the player's volume balance. */
    class VolumeBalance(var loudness: Float = 0f, var peak: Float = 0f)

    /**
     * 播放器缓存大小信息配置
     */
    class BufferConfig() {
        var dangerBufferSize: Int = 0
        var secureBufferSize: Int = 0

        /**
         * Delegates to the no-arg constructor, which leaves both sizes at 0, then stores the given
         * sizes; BufferConfig(2, 8) ends with dangerBufferSize 2 and secureBufferSize 8.
         */
        constructor(dangerBufferSize: Int, secureBufferSize: Int) : this() {
            this.dangerBufferSize = dangerBufferSize
            this.secureBufferSize = secureBufferSize
        }
    }

    class VideoPlayConfigBuilder {
        /**
         * One config per builder. Every with-call mutates it in place and returns the builder, so
         * calls chain and the last call for a field wins.
         */
        private val config = VideoPlayConfig()

        fun withPreRenderListener(preRenderListener: OnPreRenderListener?) = apply { config.preRenderListener = preRenderListener }
        fun withVideo(video: SimVideo?) = apply { config.video = video }
        fun withVideoUrlModel(urlModel: SimVideoUrlModel?) = apply { config.urlModel = urlModel }
        fun withSeekEnabled(enabled: Boolean) = apply { config.seekEnabled = enabled }
        fun withNeedsRetry(needsRetry: Boolean) = apply { config.needsRetry = needsRetry }
        fun withReleased(released: Boolean) = apply { config.released = released }
        fun withStartOnPrepare(startOnPrepare: Boolean) = apply { config.startOnPrepare = startOnPrepare }
        fun withKeepAlive(keepAlive: Boolean) = apply { config.keepAlive = keepAlive }
        fun withPauseOnLoss(pauseOnLoss: Boolean) = apply { config.pauseOnLoss = pauseOnLoss }

        fun withHwDecode(hwDecode: Boolean) = apply { config.hwDecode = hwDecode }
        fun withLowMemory(lowMemory: Boolean) = apply { config.lowMemory = lowMemory }
        fun withVideoWidth(videoWidth: Int) = apply { config.videoWidth = videoWidth }
        fun withVideoHeight(videoHeight: Int) = apply { config.videoHeight = videoHeight }
        fun withRotation(rotation: Int) = apply { config.rotation = rotation }
        fun withSurface(surface: Surface?) = apply { config.surface = surface }
        /**
         * A null URL leaves the current value in place instead of clearing it; that value is the
         * empty default unless an earlier call set one.
         */
        fun withPlayUrl(playUrl: String?) = apply { playUrl?.let { config.playUrl = it } }
        fun withCdnUrl(cdnUrl: String?) = apply { cdnUrl?.let { config.cdnUrl = it } }
        fun withAutoRelease(autoRelease: Boolean) = apply { config.autoRelease = autoRelease }
        fun withResolution(resolution: IResolution?) = apply { config.resolution = resolution }
        fun withPrepareConfig(prepareConfig: PrepareConfig?) = apply { config.prepareConfig = prepareConfig }
        fun withDropOnSeek(dropOnSeek: Boolean) = apply { config.dropOnSeek = dropOnSeek }
        fun withAsyncRelease(asyncRelease: Boolean) = apply { config.asyncRelease = asyncRelease }
        fun withAutoPlay(autoPlay: Boolean) = apply { config.autoPlay = autoPlay }
        /**
         * Marks prepared true even for withSpeed(1.0f), although 1.0 is already the default speed.
         */
        fun withSpeed(speed: Float) = apply {
            config.speed = speed
            config.prepared = true
        }
        fun withBufferConfig(bufferConfig: BufferConfig?) = apply { config.bufferConfig = bufferConfig }
        fun withLooping(looping: Boolean) = apply { config.looping = looping }
        fun withStartPosition(startPosition: Long) = apply { config.startPosition = startPosition }
        fun withTimeConverter(timeConverter: Function<Long, Long>?) = apply { config.timeConverter = timeConverter }
        fun withSurfaces(surfaces: List<Surface>?) = apply { config.surfaces = surfaces }
        fun withCacheEnabled(cacheEnabled: Boolean) = apply { config.cacheEnabled = cacheEnabled }
        fun withPreload(preload: Boolean) = apply { config.preload = preload }
        fun withLowLatency(lowLatency: Boolean) = apply { config.lowLatency = lowLatency }
        fun withHdrEnabled(hdrEnabled: Boolean) = apply { config.hdrEnabled = hdrEnabled }
        fun withAudioEnabled(audioEnabled: Boolean) = apply { config.audioEnabled = audioEnabled }
        fun withReportEnabled(reportEnabled: Boolean) = apply { config.reportEnabled = reportEnabled }
        fun withMuted(muted: Boolean) = apply { config.muted = muted }
        fun withFrameDropEnabled(frameDropEnabled: Boolean) = apply { config.frameDropEnabled = frameDropEnabled }
        fun withMaxBitrate(maxBitrate: Int) = apply { config.maxBitrate = maxBitrate }
        fun withCacheKey(cacheKey: String?) = apply { config.cacheKey = cacheKey }
        fun withFromCache(fromCache: Boolean) = apply { config.fromCache = fromCache }
        fun withExtras(extras: HashMap<String, Any>?) = apply { config.extras = extras }
        fun withBypassCache(bypassCache: Boolean) = apply { config.bypassCache = bypassCache }
        fun withSmoothPlay(smoothPlay: Boolean) = apply { config.smoothPlay = smoothPlay }
        fun withReuseSurface(reuseSurface: Boolean) = apply { config.reuseSurface = reuseSurface }
        fun withAudios(audios: List<SimAudio>?) = apply { config.audios = audios }
        fun withPlayIndex(playIndex: Int) = apply { config.playIndex = playIndex }
        fun withRetryCount(retryCount: Int) = apply { config.retryCount = retryCount }
        fun withBitrateLevel(bitrateLevel: Int) = apply { config.bitrateLevel = bitrateLevel }
        fun withRebuffering(rebuffering: Boolean) = apply { config.rebuffering = rebuffering }

        /**
         * Returns the builder's own instance, not a copy: building twice gives the same object,
         * and with-calls after build change the config already returned.
         */
        fun build(): VideoPlayConfig = config
    }

    companion object {
        @JvmStatic
        fun create(url: String): VideoPlayConfig =
            VideoPlayConfigBuilder().withVideoUrlModel(SimVideoUrlModel().apply {
                urlList = mutableListOf(url)
            }).build()

        fun createWithMediaType(url: String, mediaType: MediaType): VideoPlayConfig {
            return create(url).apply {
                // Compares by identity with ===; smoothPlay stays true for MediaType.VIDEO and
                // becomes false for any other type, overriding the default true.
                smoothPlay = mediaType === MediaType.VIDEO
            }
        }
    }
}
