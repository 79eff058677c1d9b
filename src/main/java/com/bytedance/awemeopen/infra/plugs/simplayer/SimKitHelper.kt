/*
 * Turns the host's player data into SimKit types and initializes the SimKit service. initSimKit
 * builds one SimKitConfigBuilder chain and passes the result to ISimKitService.init, and it runs
 * from both AoSimPlayerServiceImpl.setOptions and the SimPlayer constructor. toPlayRequest wraps a
 * PlayerInfo in PlayRequestAdapter. That adapter's getPlayItems returns a single UrlPlayItem built
 * from the first item, and its getSelectablePlayItems wraps every item in a PlayItemAdapter. Both
 * item classes map codec strings to integers the same way.
 */
package com.bytedance.awemeopen.infra.plugs.simplayer

import android.content.Context
import com.bytedance.awemeopen.infra.base.event.EventParams
import com.bytedance.awemeopen.servicesapi.player.PlayerInfo
import com.bytedance.awemeopen.servicesapi.player.PlayerOptions2
import com.bytedance.awemeopen.servicesapi.player.VideoModel2
import com.google.gson.JsonElement
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.api.IPlayItem
import com.ss.android.ugc.aweme.simkit.api.IPlayRequest
import com.ss.android.ugc.aweme.simkit.api.PlayerOptions
import com.ss.android.ugc.aweme.simkit.config.builder.PlayerType
import com.ss.android.ugc.aweme.simkit.config.builder.SimKitConfigBuilder

object SimKitHelper {
    private const val TAG = "Sim_KitHelper"

    fun initSimKit(context: Context, options: PlayerOptions2?) {
        // Each of the keys 360, 480, 540 and 720 gets 60 * 60L, which evaluates to 3600; the
        // minimum map below gives the same keys 0.
        val resolutionDurationThreshold = HashMap<Int, Long>().also {
            it[360] = 60 * 60L
            it[480] = 60 * 60L
            it[540] = 60 * 60L
            it[720] = 60 * 60L
        }
        val resolutionMinDurationThreshold = HashMap<Int, Long>().also {
            it[360] = 0L
            it[480] = 0L
            it[540] = 0L
            it[720] = 0L
        }
        // Option fields feed SimKit settings: debug comes from muted (false when options is null),
        // the app name from subtitle (default "bdp_ao_player") and the channel from title (default
        // empty).
        SimKitConfigBuilder().superResolutionConfig()
            .setResolutionDurationThreshold(resolutionDurationThreshold)
            .setResolutionMinDurationThreshold(resolutionMinDurationThreshold)
            .withBuilder()
            .setReporter(SimKitReporter())
            .setPlayerType(PlayerType.TTPlayer)
            .setDebug(options ?.muted ?:false)
            .appInfo()
            .setAppName(options ?.subtitle ?:"bdp_ao_player")
            .setChannel(options ?.title ?:"")
            .withBuilder()
            .preloadConfig().withBuilder()
            .playConfig()
            .setH264DecodeType(1)
            .setByteVC1DecodeType(1)
            .withBuilder()
            .superResolutionConfig()
            .withBuilder().build()
            .let {
                ISimKitService.get().init(context, it)
            }
    }

    fun createUrlPlayItem(url: String, codecType: String): IPlayItem {
        return UrlPlayItem(
            url,
            codecType
        )
    }

    /**
     * Produces one request per PlayerInfo, in input order; an empty list yields an empty list.
     */
    fun toPlayRequests(lists: List<PlayerInfo>): MutableList<IPlayRequest> {
        val result = ArrayList<IPlayRequest>()
        lists.forEach {
            result.add(toPlayRequest(it))
        }
        return result
    }

    fun toPlayRequest(request: PlayerInfo): IPlayRequest {
        return PlayRequestAdapter(request)
    }

    private fun createPlayItem(info: PlayerInfo, videoModel: VideoModel2): IPlayItem {
        return PlayItemAdapter(
            info,
            videoModel
        )
    }

    /**
     * Play item built from a bare URL: both keys are the URL itself, and duration and size are
     * fixed values that do not depend on it.
     */
    private class UrlPlayItem(private val url: String, private val codecType: String) : IPlayItem {
        override fun getVideoKey(): String {
            return url
        }

        override fun getCodecType(): Int {
            // Unknown or differently cased strings fall back to 0, the same value as "h264"; for
            // example "H265" maps to 0, not 1.
            return when(codecType) {
                "h264" -> 0
                "h265" -> 1
                "h266" -> 2
                "av1" -> 3
                else -> 0
            }
        }

        override fun getKey(): String {
            return url
        }

        override fun getUrls(): MutableList<String> {
            return arrayListOf(url)
        }

        override fun getDuration(): Long {
            return 10000L
        }

        override fun getSize(): Long {
            return 100000L
        }
    }

    private class PlayRequestAdapter(private val info: PlayerInfo): IPlayRequest {
        override fun getKey(): String? {
            return info.sessionKey
        }

        override fun getPlayerOptions(): com.ss.android.ugc.aweme.simkit.api.PlayerOptions {
            return PlayerOptions().apply {
                // Super resolution follows info.enabled, and looping is always off.
                setUseSuperResolution(info.enabled)
                // toInt keeps the low 32 bits of the Long start time, so values above
                // Int.MAX_VALUE wrap around.
                setInitialStartTimeMs(info.startTime.toInt())
                setLoop(false)
                // A ready PlayerInfo is played as audio only, with no surface required.
                if(info.ready) {
                    setRequireSurface(false)
                    setAudioOnly(true)
                }
            }
        }

        override fun getSelectablePlayItems(): MutableList<IPlayItem> {
            val list = ArrayList<IPlayItem>()
            info.items ?.forEach {
                list.add(createPlayItem(info, it))
            }
            return list
        }

        /**
         * Only the first item is used: its first tag becomes the URL and its authToken the codec
         * string. With no tags the URL is "". With null or empty items the URL is "" and the codec
         * stays "h264", which maps to 0.
         */
        override fun getPlayItems(): MutableList<IPlayItem>? {
            val items = info.items
            var codecType = "h264"
            var url = ""
            if(!items.isNullOrEmpty()) {
                url = items[0].tags ?.getOrNull(0)?:""
                codecType = items[0].authToken
            }
            return arrayListOf(
                createUrlPlayItem(
                    url,
                    codecType
                )
            )
        }

        /**
         * Returns a new list copied from jsonItems, or null when jsonItems is null.
         */
        override fun getVideoThumbs(): MutableList<JsonElement>? {
            return info.jsonItems?.toMutableList()
        }

        override fun getDuration(): Long {
            return info.endTime
        }

        override fun getMobCommonParams(): HashMap<String, Any> {
            return EventParams.getEventParamsMap()
        }

    }

    /**
     * Play item for one VideoModel2 of a PlayerInfo. Its video key is the info's session key,
     * which every item of that info shares. Its key is the model's fileId, and its duration is the
     * info's endTime.
     */
    private class PlayItemAdapter(private val info: PlayerInfo,
                                  private val videoModel: VideoModel2) : IPlayItem {
        override fun getCodecType(): Int {
            return when(videoModel.authToken) {
                "h264" -> 0
                "h265" -> 1
                "h266" -> 2
                "av1" -> 3
                else -> 0
            }
        }

        override fun getVideoKey(): String {
            return info.sessionKey
        }

        override fun getKey(): String? {
            return videoModel.fileId
        }

        /**
         * A null tags list becomes a new empty list, so this never returns null.
         */
        override fun getUrls(): MutableList<String>? {
            return videoModel.tags?: ArrayList()
        }

        /**
         * Size, bit rate, gear name and quality type are read from duration, format, cacheKey and
         * bitrate respectively.
         */
        override fun getSize(): Long {
            return videoModel.duration
        }

        override fun getDuration(): Long {
            return info.endTime
        }

        override fun getBitRate(): Int {
            return videoModel.format
        }

        override fun getGearName(): String? {
            return videoModel.cacheKey
        }

        override fun getQualityType(): Int {
            return videoModel.bitrate
        }
    }
}
