/*
 * Supplies a fixed set of preloader experiment settings, where every method returns a constant
 * value or null. There are no fields and no constructor logic, and the answers do not depend on
 * the order of calls. Because nothing is stored or computed, one instance can be shared, and
 * repeated calls always give the same value. Nothing here reads remote or stored configuration, so
 * a caller that needs other values must replace this object or override single methods.
 */
package com.ss.android.ugc.aweme.simkit.config.preload;

import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment;
import com.ss.android.ugc.aweme.video.preload.model.EnginePreloaderConfig;
import com.ss.android.ugc.aweme.video.preload.model.PreloaderExpModel;
import com.ss.android.ugc.playerkit.model.StaticOption;

import java.util.List;

public class DefaultPreloaderExperiment implements IPreloaderExperiment {
    @Override
    public Boolean PlayerPreloadLazyGetUrlsExperiment() {
        return true;
    }

    @Override
    public Boolean CheckVideoCacheRequestHeaderExperiment() {
        return true;
    }

    @Override
    public Boolean PlayerAbUseLastIf403Exp() {
        return true;
    }

    @Override
    public IVideoPreloadManager.Type PreloadTypeExperiment() {
        // Fixed to MediaLoader, so any code that switches on IVideoPreloadManager.Type always
        // takes the MediaLoader branch when it is given this object.
        return IVideoPreloadManager.Type.MediaLoader;
    }

    @Override
    public int PlayerAbDashPreloadAudioFirstExp() {
        return 0;
    }

    @Override
    public Boolean PreloadLocalCachePathVideoPlayExperiment() {
        return false;
    }

    @Override
    public int EnginePreloaderStackOrQueueExperiment() {
        return 1;
    }

    @Override
    public int EnginePreloaderPreloadStrategyExperiment() {
        return 1;
    }

    @Override
    public int EnginePreloaderNetSchedulerEnableExperiment() {
        return 0;
    }

    @Override
    public int EnginePreloaderNetSchedulerBlockErrorCountExperiment() {
        return 0;
    }

    @Override
    public int EnginePreloaderNetSchedulerBlockDurationExperiment() {
        return 0;
    }

    @Override
    public int EnginePreloaderNetSchedulerBlockAllNetErrorExperiment() {
        return 0;
    }

    @Override
    public int EnginePreloaderEnableNetworkChangedListenExperiment() {
        return 0;
    }

    @Override
    public int EnginePreloaderTlsSessionTimeoutExperiment() {
        // These values are bare ints and carry no unit in this class. What 3600 here, and 5 and 10
        // below, mean is decided by the code that reads them.
        return 3600;
    }

    @Override
    public int EnginePreloaderOpenTimeoutExperiment() {
        return 5;
    }

    @Override
    public int EnginePreloaderBlockHostErrIPCountExperiment() {
        return 0;
    }

    @Override
    public int EnginePreloaderRWTimeoutExperiment() {
        return 10;
    }

    @Override
    public int EnginePreloaderConcurrentNumExperiment() {
        return 1;
    }

    @Override
    public int enginePreloaderEnableTTnetLoader() {
        return 0;
    }

    @Override
    public int VideoSpeedQueueSizeExperiment() {
        return 10;
    }

    @Override
    public int VideoDownloadSpeedCostTimeExperiment() {
        return 0;
    }

    @Override
    public int VideoNetworkSpeedAlgorithmExperiment() {
        return 0;
    }

    @Override
    public EnginePreloaderConfig EnginePreloaderConfigExperiment() {
        // Returns null instead of a config object, so any caller has to handle a missing
        // EnginePreloaderConfig rather than read fields from it.
        return null;
    }

    @Override
    public PreloaderExpModel getPreloaderExpModel() {
        // Also null, like the engine config above, so no PreloaderExpModel is ever supplied by
        // this class.
        return null;
    }

    @Override
    public int PlayUse2UrlExperiment() {
        return 0;
    }

    @Override
    public int PlayerAbPreloadSizeOffsetThresholdExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderPreconnectNumExp() {
        return 3;
    }

    @Override
    public int PlayerAbBackupDnsTypeExp() {
        return 2;
    }

    @Override
    public int PlayerAbMainDnsTypeExp() {
        return 0;
    }

    @Override
    public int PlayerAbMainDnsDelayTimeExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableSpeedCoefficientExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableFileRingBuffer() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableFileExtendBuffer() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableDnsLogExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableDnsRefreshExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableDnsParallelExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderAccessCheckLevelExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnablePreconneExp() {
        return 0;
    }

    @Override
    public int PlayerAbABRSpeedPredictTimeIntervalExp() {
        return 500;
    }

    @Override
    public int PlayerAbABRSpeedPredictAlgoExp() {
        return 0;
    }

    @Override
    public int PlayerAbABRAlgoExp() {
        return 0;
    }

    @Override
    public int PlayerAbSpeedSinkExp() {
        return 0;
    }

    @Override
    public int PlayerAbTestSpeedVersionExp() {
        return 2;
    }

    @Override
    public int PlayerDataEncryptExperiment() {
        return 1;
    }

    @Override
    public int PlayerMdlLogEnableExperiment() {
        return 1;
    }

    @Override
    public int RingBufferSizeMdlExperiment() {
        // Returns -1, like VideoCacheMaxCacheSizeExperiment. These two are the only negative
        // values in this class, so a reader that uses them directly as a size or count would get a
        // negative number.
        return -1;
    }

    @Override
    public int PlayerAbMediaLoaderCheckPreloadLevelExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderHeaderDataMemCache() {
        return 0;
    }

    @Override
    public int PlayerAbEnableDebugLogExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableTLSSessionReuseExp() {
        return 0;
    }

    @Override
    public int PlayerAbChecksumLevelExp() {
        return 0;
    }

    @Override
    public String PlayerAbMedialoaderOwnDnsHostExp() {
        return "";
    }

    @Override
    public String PlayerAbMedialoaderGoogleDnsHostExp() {
        // The only non-empty host string in this class. It names the public Google DNS host, while
        // the own-DNS host method above returns an empty string.
        return "dns.google.com";
    }

    @Override
    public int PlayerAbMedialoaderIpv6Num() {
        // Integer.MAX_VALUE is the largest int, so any count checked against it with a
        // less-than-or-equal test always passes, and adding anything to it overflows to a negative
        // value.
        return Integer.MAX_VALUE;
    }

    @Override
    public int PlayerAbMedialoaderIpv4Num() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int PlayerAbMedialoaderLazyBufferPoolEnableExp() {
        return 0;
    }

    /**
     * Returns a primitive boolean, unlike the boxed Boolean settings elsewhere in this class, so
     * this one can never be null.
     */
    @Override
    public boolean EnableGetCDNLogExperiment() {
        return false;
    }

    @Override
    public int PlayeAbUserHttp2Exp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableTaskReuseExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderTaskReuseParallelNextThresholdExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderTLSVersionExp() {
        return 2;
    }

    @Override
    public int EnableDownloaderLogExpErrorExperiment() {
        return 0;
    }

    @Override
    public int EnableP2pStragetyControlExperiment() {
        return 0;
    }

    @Override
    public int P2pStragetyMaxBufferingTimeExperiment() {
        return 300;
    }

    @Override
    public int P2pStragetyExpiredTimeExperiment() {
        return 120;
    }

    @Override
    public int P2pStragetyXyLibValueExperiment() {
        return 1;
    }

    @Override
    public int P2pStragetyEnableSyndnsExperiment() {
        return 0;
    }

    @Override
    public int P2pStragetyMinNetSpeedExperiment() {
        return 0;
    }


    @Override
    public int P2pStragetyMaxLeaveWaitTimeExperiment() {
        return 600;
    }

    @Override
    public int P2pStragetyMinPlayNumberExperiment() {
        return 5;
    }

    @Override
    public int UseTTNetExperiment() {
        return 0;
    }

    @Override
    public int VideoCacheReadBuffersizeExperiment() {
        // 8192 is 8 × 1024. It is the only buffer size in this class given as a power of two.
        return 8192;
    }

    @Override
    public int VideoCacheMaxCacheSizeExperiment() {
        return -1;
    }

    @Override
    public int VideoCacheTTnetProxyTimeoutExperiment() {
        return 10000;
    }

    @Override
    public int VideoCacheLoaderTypeExperiment() {
        return 0;
    }

    @Override
    public int VideoCacheTTnetPreloadTimeoutExperiment() {
        // The preload timeout is three times the proxy timeout above: 30000 against 10000.
        return 30000;
    }

    @Override
    public int VideoCacheP2pLevelExperiment() {
        return 0;
    }

    @Override
    public Boolean VideoCacheWriteAsynchronousExperiment() {
        // A boxed Boolean like the others. Here the asynchronous write and HTTP DNS flags are
        // false, and the auto-adjust flag below is true.
        return false;
    }

    @Override
    public Boolean VideoCacheAutoAdjustPreloadMaxExperiment() {
        return true;
    }

    @Override
    public Boolean UseVideoCacheHttpDnsExperiment() {
        return false;
    }

    @Override
    public int DisableVideocacheLocalServerExperiment() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableBackupDnsIPExp() {
        return 0;
    }

    @Override
    public int PlayerAbMedialoaderEnableBenchmarkExp() {
        return 0;
    }

    @Override
    public List<StaticOption> engineStaticOptionList() {
        // Returns a null list, not an empty one, so any caller that loops over the static options
        // has to check for null first.
        return null;
    }

    @Override
    public long EngineDataloaderDownloadMonitorMinLoadSizeExperiment() {
        // Both download-monitor settings are long zeros, the only long-typed values in this class.
        return 0L;
    }

    @Override
    public long EngineDataloaderDownloadMonitorTimeInternalExperiment() {
        return 0L;
    }
}
