/*
 * Each method answers one experiment as a plain query. The interface keeps no state and gives no
 * defaults, so an implementer must answer all of them. Answers come as boxed Boolean, primitive
 * boolean, int or long, String, or a model object such as the preloader type, the engine preloader
 * config, the experiment model and a static option list. In the code shown, only
 * PreloadTypeExperiment is read, by VideoPreloadManager, to place and prune its cache.
 */
package com.ss.android.ugc.aweme.video.preload.api;

import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.aweme.video.preload.model.EnginePreloaderConfig;
import com.ss.android.ugc.aweme.video.preload.model.PreloaderExpModel;
import com.ss.android.ugc.playerkit.model.StaticOption;

import java.util.List;

/**
 * The preloader's experiment switches and values, as the kit's default experiments and the config builder answer
 * them.
 */
public interface IPreloaderExperiment {
    /**
     * This and the other Boolean answers are boxed, so an implementation may return null. Unboxing
     * a null in a condition throws NullPointerException, so a caller that reads one needs a null
     * check or a Boolean.TRUE.equals test.
     */
    Boolean PlayerPreloadLazyGetUrlsExperiment();

    Boolean CheckVideoCacheRequestHeaderExperiment();

    Boolean PlayerAbUseLastIf403Exp();

    /**
     * The type's enum name becomes the cache folder under the storage cache dir. For example,
     * answering MediaLoader makes the data loader cache in the MediaLoader folder when it starts,
     * and clearOldCache then deletes the VideoCache folder and everything in it while keeping
     * MediaLoader.
     */
    IVideoPreloadManager.Type PreloadTypeExperiment();

    int PlayerAbDashPreloadAudioFirstExp();

    Boolean PreloadLocalCachePathVideoPlayExperiment();

    int EnginePreloaderStackOrQueueExperiment();

    int EnginePreloaderPreloadStrategyExperiment();

    int EnginePreloaderNetSchedulerEnableExperiment();

    int EnginePreloaderNetSchedulerBlockErrorCountExperiment();

    int EnginePreloaderNetSchedulerBlockDurationExperiment();

    int EnginePreloaderNetSchedulerBlockAllNetErrorExperiment();

    int EnginePreloaderEnableNetworkChangedListenExperiment();

    int EnginePreloaderTlsSessionTimeoutExperiment();

    int EnginePreloaderOpenTimeoutExperiment();

    int EnginePreloaderBlockHostErrIPCountExperiment();

    int EnginePreloaderRWTimeoutExperiment();

    int EnginePreloaderConcurrentNumExperiment();

    int enginePreloaderEnableTTnetLoader();

    int VideoSpeedQueueSizeExperiment();

    int VideoDownloadSpeedCostTimeExperiment();

    int VideoNetworkSpeedAlgorithmExperiment();

    EnginePreloaderConfig EnginePreloaderConfigExperiment();

    PreloaderExpModel getPreloaderExpModel();

    int PlayUse2UrlExperiment();

    int PlayerAbPreloadSizeOffsetThresholdExp();

    int PlayerAbMedialoaderPreconnectNumExp();

    int PlayerAbBackupDnsTypeExp();

    int PlayerAbMainDnsTypeExp();

    int PlayerAbMainDnsDelayTimeExp();

    int PlayerAbMedialoaderEnableSpeedCoefficientExp();

    int PlayerAbMedialoaderEnableFileRingBuffer();

    int PlayerAbMedialoaderEnableFileExtendBuffer();

    int PlayerAbMedialoaderEnableDnsLogExp();

    int PlayerAbMedialoaderEnableDnsRefreshExp();

    int PlayerAbMedialoaderEnableDnsParallelExp();

    int PlayerAbMedialoaderAccessCheckLevelExp();

    int PlayerAbMedialoaderEnablePreconneExp();

    int PlayerAbABRSpeedPredictTimeIntervalExp();

    int PlayerAbABRSpeedPredictAlgoExp();

    int PlayerAbABRAlgoExp();

    int PlayerAbSpeedSinkExp();

    int PlayerAbTestSpeedVersionExp();

    int PlayerDataEncryptExperiment();

    int PlayerMdlLogEnableExperiment();

    int RingBufferSizeMdlExperiment();

    int PlayerAbMediaLoaderCheckPreloadLevelExp();

    int PlayerAbMedialoaderHeaderDataMemCache();

    int PlayerAbEnableDebugLogExp();

    int PlayerAbMedialoaderEnableTLSSessionReuseExp();

    int PlayerAbChecksumLevelExp();

    String PlayerAbMedialoaderOwnDnsHostExp();

    String PlayerAbMedialoaderGoogleDnsHostExp();

    int PlayerAbMedialoaderIpv6Num();

    int PlayerAbMedialoaderIpv4Num();

    int PlayerAbMedialoaderLazyBufferPoolEnableExp();

    /**
     * Unlike the Boolean switches, this one is a primitive boolean, so it can never come back
     * null.
     */
    boolean EnableGetCDNLogExperiment();

    int PlayeAbUserHttp2Exp();

    int PlayerAbMedialoaderEnableTaskReuseExp();

    int PlayerAbMedialoaderTaskReuseParallelNextThresholdExp();

    int PlayerAbMedialoaderTLSVersionExp();

    int EnableDownloaderLogExpErrorExperiment();

    int EnableP2pStragetyControlExperiment();

    int P2pStragetyMaxBufferingTimeExperiment();

    int P2pStragetyExpiredTimeExperiment();

    int P2pStragetyXyLibValueExperiment();

    int P2pStragetyEnableSyndnsExperiment();

    int P2pStragetyMinNetSpeedExperiment();

    int P2pStragetyMaxLeaveWaitTimeExperiment();

    int P2pStragetyMinPlayNumberExperiment();

    int UseTTNetExperiment();

    int VideoCacheReadBuffersizeExperiment();

    int VideoCacheMaxCacheSizeExperiment();

    int VideoCacheTTnetProxyTimeoutExperiment();

    int VideoCacheLoaderTypeExperiment();

    int VideoCacheTTnetPreloadTimeoutExperiment();

    int VideoCacheP2pLevelExperiment();

    /**
     * These three VideoCache switches are boxed Boolean as well and can come back null.
     */
    Boolean VideoCacheWriteAsynchronousExperiment();

    Boolean VideoCacheAutoAdjustPreloadMaxExperiment();

    Boolean UseVideoCacheHttpDnsExperiment();

    int DisableVideocacheLocalServerExperiment();

    int PlayerAbMedialoaderEnableBackupDnsIPExp();

    int PlayerAbMedialoaderEnableBenchmarkExp();

    List<StaticOption> engineStaticOptionList();

    /**
     * The two download-monitor values are long, unlike the int experiments around them, so an
     * answer above Integer.MAX_VALUE reaches the caller intact.
     */
    long EngineDataloaderDownloadMonitorMinLoadSizeExperiment();

    long EngineDataloaderDownloadMonitorTimeInternalExperiment();
}
