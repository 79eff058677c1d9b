/*
 * Supplies preload configuration by asking the wrapped delegate first and, when the delegate is
 * absent or its answer is null, asking DefaultVideoPreloadConfig2.instance with the same
 * arguments. Each override is a single elvis expression, so the fallback triggers only on null: a
 * delegate that answers false, 0 or an empty object still wins over the default. Two members break
 * the pattern, because forbidBypassCookie and getBitrateQuality fall back to fixed constants
 * instead of the default config. No state is kept beyond the delegate reference, so calls can come
 * in any order.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfig
import com.ss.android.ugc.aweme.video.preload.api.MusicRetryConfig
import com.ss.android.ugc.aweme.video.preload.api.QosSpeedUpService
import com.ss.android.ugc.playerkit.model.ProcessUrlData
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel

/**
 * Forwards every call to [delegate] and falls back to the default config
 * when there is no delegate or it returns nothing.
 */
class DelegatingPreloadConfig(val delegate: IVideoPreloadConfig?): IVideoPreloadConfig {
    /**
     * Both key and catalog are passed unchanged to whichever config answers; a null catalog is not
     * checked here but handed on as is.
     */
    override fun getProperResolution(
        key: String?,
        catalog: ResolutionCatalog?
    ) = delegate?.getProperResolution(key, catalog) ?: DefaultVideoPreloadConfig2.instance.getProperResolution(key, catalog)

    override fun getPlayerEventReportService() =  delegate?.getPlayerEventReportService() ?: DefaultVideoPreloadConfig2.instance.playerEventReportService

    override fun getMusicService(): MusicRetryConfig? = delegate?.musicService ?: DefaultVideoPreloadConfig2.instance.musicService

    /**
     * For boolean flags a delegate that returns false still wins; the default is consulted only
     * when the delegate is null or its value comes back null.
     */
    override fun isDashABREnabled() = delegate?.isDashABREnabled ?: DefaultVideoPreloadConfig2.instance.isDashABREnabled

    override fun isPlayerPreferchTtsAudio() = delegate?.isPlayerPreferchTtsAudio ?: DefaultVideoPreloadConfig2.instance.isPlayerPreferchTtsAudio

    override fun isPlayerPreferchCaption() = delegate?.isPlayerPreferchCaption ?: DefaultVideoPreloadConfig2.instance.isPlayerPreferchCaption

    override fun playerPreferchTtsAudioSize() = delegate?.playerPreferchTtsAudioSize() ?: DefaultVideoPreloadConfig2.instance.playerPreferchTtsAudioSize()

    override fun playerPreferchCaptionSize() = delegate?.playerPreferchCaptionSize() ?: DefaultVideoPreloadConfig2.instance.playerPreferchCaptionSize()

    override fun isPreloadV3Enabled() = delegate?.isPreloadV3Enabled() ?: DefaultVideoPreloadConfig2.instance.isPreloadV3Enabled()

    override fun getExperiment() = delegate?.getExperiment() ?: DefaultVideoPreloadConfig2.instance.getExperiment()

    override fun getQOSSpeedUpService(): QosSpeedUpService = delegate?.qosSpeedUpService ?: DefaultVideoPreloadConfig2.instance.qosSpeedUpService

    @Suppress("DEPRECATION")
    override fun getMLServiceSpeedModel() = delegate?.mlServiceSpeedModel ?: DefaultVideoPreloadConfig2.instance.getMLServiceSpeedModel()

    override fun canPreload() = delegate?.canPreload() ?: DefaultVideoPreloadConfig2.instance.canPreload()

    override fun getVideoCachePlugin() = delegate?.getVideoCachePlugin() ?: DefaultVideoPreloadConfig2.instance.getVideoCachePlugin()

    override fun getStorageManager() = delegate?.storageManager ?: DefaultVideoPreloadConfig2.instance.getStorageManager()

    override fun getPlayerCommonParamManager() = delegate?.playerCommonParamManager ?: DefaultVideoPreloadConfig2.instance.getPlayerCommonParamManager()

    override fun getAppLog() = delegate?.appLog ?: DefaultVideoPreloadConfig2.instance.getAppLog()

    override fun getBitrateSelector() = delegate?.bitrateSelector ?: DefaultVideoPreloadConfig2.instance.getBitrateSelector()

    override fun getBitrateSelectListener() = delegate?.bitrateSelectListener ?: DefaultVideoPreloadConfig2.instance.getBitrateSelectListener()

    override fun getSpeedManager() = delegate?.speedManager ?: DefaultVideoPreloadConfig2.instance.speedManager

    override fun getCacheHelper() = delegate?.cacheHelper ?: DefaultVideoPreloadConfig2.instance.getCacheHelper()

    override fun createVideoUrlProcessor() = delegate?.createVideoUrlProcessor() ?: DefaultVideoPreloadConfig2.instance.createVideoUrlProcessor()

    /**
     * The declared nullable ProcessUrlData means the result is null when the delegate and the
     * default both return null for this model.
     */
    override fun getSelectedBitrateForColdBoot(model: SimVideoUrlModel): ProcessUrlData? = delegate?.getSelectedBitrateForColdBoot(model) ?: DefaultVideoPreloadConfig2.instance.getSelectedBitrateForColdBoot(model)

    override fun getNetClient() = delegate?.netClient ?: DefaultVideoPreloadConfig2.instance.getNetClient()

    override fun useSyncPreloadStyle() = delegate?.useSyncPreloadStyle() ?: DefaultVideoPreloadConfig2.instance.useSyncPreloadStyle()

    /**
     * Without a delegate this returns true rather than consulting the default config, so bypassing
     * the cookie stays forbidden.
     */
    override fun forbidBypassCookie() = delegate?.forbidBypassCookie() ?: true

    /**
     * Without a delegate, or with a null answer, the quality is the constant 1 instead of the
     * default config's value.
     */
    override fun getBitrateQuality() = delegate?.bitrateQuality ?: 1
}
