/*
 * Gathers everything one playback request needs into public mutable fields that callers fill
 * directly. Values chosen late come as ValueSupplier objects rather than plain values, so the
 * choice happens when the player asks. These cover the URL, cache flag, bitrate quality,
 * resolution, and audio and caption URLs. Four constructors cover a bare instance, a source id, a
 * source id with priority, and the full legacy set. Any field a constructor leaves out keeps
 * Java's default of null, false or 0.
 */
package com.ss.android.ugc.playerkit.model;

import android.content.Context;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.aweme.video.PrepareConfig;
import com.ss.android.ugc.playerkit.common.ValueSupplier;

import java.util.List;

/**
 * What a playback request carries into the player: the video's id and the URL chosen for it, and as the sim player's
 * helpers prepare it, the suppliers of its URL, cache flag and bit-rate quality, its models and the play settings the
 * experiments and the host give.
 */
public class PlayData {
    public String sourceId;
    /**
     * urlData holds a settled URL result, while urlSupplier produces one on demand; nothing here
     * keeps the two in step.
     */
    public ProcessUrlData urlData;

    public ValueSupplier<ProcessUrlData> urlSupplier;
    public ValueSupplier<Boolean> cacheSupplier;
    public Context context;
    public boolean prepareOnInit;
    public PrepareConfig prepareConfig;
    public boolean isVr;
    public boolean isBytevc1;
    public int renderType;
    public ValueSupplier<Integer> bitrateQualitySupplier;
    public String uri;
    public boolean enabled;
    public boolean autoPlay;
    public boolean asyncInit;
    public int decodeType265;
    public Runnable selectBitrateTask;
    /**
     * Set only by the two-argument constructor or by direct assignment; otherwise 0.
     */
    public int priority;

    /**
     * videoModel and playerModel are separate fields of the same type, and this class does not
     * link them.
     */
    public VideoModel2 videoModel;
    public VideoModel2 playerModel;
    public AbrConfig abrConfig;
    public DashInfo mDashInfo;
    public ValueSupplier<IResolution> resolutionSupplier;
    /**
     * One supplier per audio or caption track. Both lists start as null, not empty, so readers
     * must check for null.
     */
    public List<ValueSupplier<ProcessAudioUrlData>> audioUrlSuppliers;
    public List<ValueSupplier<ProcessCaptionUrlData>> captionUrlSuppliers;
    public int frameWait;
    public int mRetryDelayRate;
    public int playerFlag;
    public boolean useTextureRenderer;
    public boolean isSetVideoTextureForCurrentRender;
    /**
     * fixPrepareSeq and fixPrepareSeqEnable are independent flags, as are dashHijackRetry and
     * dashHijackRetryEnable; nothing here sets one from the other.
     */
    public boolean fixPrepareSeq;
    public boolean fixPrepareSeqEnable;
    public boolean dashHijackRetry;
    public boolean dashHijackRetryEnable;
    public int averageSpeedInKBps;
    public int bitRateNetworkSpeed;
    public String scene;
    public String key;
    public String playerTag;
    public String businessTag;
    public String bitRatedRatioUri;
    public String drmId;
    public boolean hasViewSize;
    public int viewWidth;
    public int viewHeight;
    public int duration;
    public int mediaLength;
    public int videoOrientation;
    public boolean directUrlCheckInfoEnable;
    public int playStrategy;
    public int durationPlayStrategy;
    public int prepareStrategy;
    public int releaseStrategy;
    public boolean enableFileIoOpt;
    public boolean cacheFileCheckEnable;
    public boolean disableSleepResume;
    /**
     * coldBoot and isColdBoot are likewise two independent fields; setting one leaves the other
     * unchanged.
     */
    public boolean coldBoot;
    public boolean isColdBoot;
    public boolean needSetToken;
    public boolean preloadDataLoader;
    public int itemPreloadType;
    public boolean dispatchLoopCompleteAtWindowDetach;
    public boolean isVolumeBalance;
    public float volumeLoudnessTarget;
    public float appVolumeLoudnessSrc;
    public float appVolumePeakSrc;
    public float videoVolumeLoudnessSrc;
    public float videoVolumePeakSrc;
    public float videoOriVolumeSrc;
    public int startPlaySleep;
    public int startPlayDelay;
    public boolean asyncRenderEnable;
    public int asyncRenderType;
    public int fillingTimeType;
    public boolean isEnablePlayerCacheShare;

    public PlayData() {
    }

    public PlayData(String sourceId) {
        this.sourceId = sourceId;
    }

    public PlayData(String sourceId, int priority) {
        this.sourceId = sourceId;
        this.priority = priority;
    }

    /**
     * Fills the sixteen legacy-path fields from its parameters. priority, the models and every
     * later setting keep their defaults.
     */
    public PlayData(ValueSupplier<ProcessUrlData> urlSupplier, ValueSupplier<Boolean> cacheSupplier, Context context,
                    String sourceId, boolean prepareOnInit, PrepareConfig prepareConfig, boolean isVr, boolean isBytevc1,
                    int renderType, ValueSupplier<Integer> bitrateQualitySupplier, String uri, boolean enabled,
                    boolean autoPlay, boolean asyncInit, int decodeType265, Runnable selectBitrateTask) {
        this.urlSupplier = urlSupplier;
        this.cacheSupplier = cacheSupplier;
        this.context = context;
        this.sourceId = sourceId;
        this.prepareOnInit = prepareOnInit;
        this.prepareConfig = prepareConfig;
        this.isVr = isVr;
        this.isBytevc1 = isBytevc1;
        this.renderType = renderType;
        this.bitrateQualitySupplier = bitrateQualitySupplier;
        this.uri = uri;
        this.enabled = enabled;
        this.autoPlay = autoPlay;
        this.asyncInit = asyncInit;
        this.decodeType265 = decodeType265;
        this.selectBitrateTask = selectBitrateTask;
    }

    /**
     * The only setter in the class; every other field is assigned directly.
     */
    public void setDirectUrlCheckInfoEnable(boolean enable) {
        this.directUrlCheckInfoEnable = enable;
    }
}
