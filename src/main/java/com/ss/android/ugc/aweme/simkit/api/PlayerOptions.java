/*
 * Mutable set of per-playback settings built by chaining: each setter on the outer class stores
 * its argument unchanged and returns this, as in new
 * PlayerOptions().setLoop(false).setSpeed(1.5f). No setter reads or adjusts any other field, so
 * related flags such as speed and changeSpeed, or audio-only and requireSurface, stay independent
 * and the caller sets each one. Getters return the stored references directly, so a list or map
 * passed in remains shared with the caller. The nested BufferPreloadConfig holds two buffer
 * thresholds and is attached through its own setter.
 */
package com.ss.android.ugc.aweme.simkit.api;

import android.view.Surface;

import com.ss.android.ugc.aweme.player.sdk.api.OnPreRenderListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.video.PrepareConfig;
import com.ss.android.ugc.playerkit.common.ContainerBridgeModule;

import java.util.HashMap;
import java.util.List;

public class PlayerOptions {

    /**
     * Null until setSurface is called; nothing here forces a surface to be present, even while
     * isRequireSurface keeps its default of true.
     */
    private Surface surface;
    /**
     * Looping is on by default, so a single pass needs an explicit setLoop(false).
     */
    private boolean loop = true;
    private boolean ignoreSelectableBitrates = false;
    /**
     * Defaults to 1.0f. setSpeed stores any float as given, including zero or negative values, and
     * leaves changeSpeed untouched.
     */
    private float speed = 1.0f;
    private boolean changeSpeed = false;
    private boolean preDecodeNotRender = false;
    private boolean needScheduleOnRenderMsg = false;
    private boolean isPreRenderAhead = false;
    private boolean slowSurfaceBugFix = false;
    private boolean disablePlayerRecreate = false;

    private boolean resumeNeverPrepare = false;
    private boolean subtitlesEnable = false;
    /**
     * Starts at 0 and is stored apart from subtitlesEnable, so turning subtitles on does not
     * choose a language.
     */
    private int languageId = 0;
    /**
     * Unlike tag and subTag, which start as empty strings, this field and commonMobParameters
     * start null, so callers of either getter must handle null.
     */
    private String subtitleDesInfoModel = null;
    private boolean preRenderNeedRangeRequest = true;
    /**
     * Kept by reference: the map given to setCommonMobParameters is the same object
     * getCommonMobParameters returns, so later changes made by either side show up for the other.
     */
    private HashMap<String, Object> commonMobParameters = null;

    /**
     * setAudioOnly(true) leaves isRequireSurface at its default of true; a caller that wants no
     * surface must also call setRequireSurface(false).
     */
    private boolean isAudioOnly = false;
    private boolean isRequireSurface = true;
    private boolean isRenderReady = true;
    private boolean preCreated = false;
    /**
     * Start offset in milliseconds, where 0 means the beginning; as an int it tops out at
     * 2147483647 ms, about 24.8 days.
     */
    private int initialStartTimeMs = 0;

    private boolean needCookie = false;
    /**
     * Prepare callbacks and DASH (withDash below) are on unless a caller turns them off.
     */
    private boolean withPrepareCallback = true;
    private boolean forceUseSolfwareDecode = false;
    private boolean withDash = true;
    /**
     * Both tags start as the empty string and become null only if null is passed to their setters.
     */
    private String subTag = "";
    private String tag = "";
    private boolean retryOnError = false;

    /**
     * Defaults to PrepareConfig.Normal, so getPrepareConfig returns non-null unless
     * setPrepareConfig(null) has been called.
     */
    private PrepareConfig prepareConfig = PrepareConfig.Normal;

    private boolean forceNotReuseEngine = false;
    private boolean preloadSocketReuse = false;

    private boolean useSuperResolution = false;
    /**
     * Both resolution and preRenderListener stay null until they are set.
     */
    private IResolution resolution = null;
    private OnPreRenderListener preRenderListener;

    /**
     * Has no initializer, so it starts false, the same as disableRenderAudio.
     */
    private boolean isMute;
    private boolean disableRenderAudio = false;
    /**
     * Plain long that stays 0 until setProcessAudioAddr is called.
     */
    private long processAudioAddr;
    /**
     * Written through setProcessAudioAddrUpdater but read through getAudioAddrUpdater, so search
     * for both names when tracing this field.
     */
    private ContainerBridgeModule<Long, Long> audioAddrUpdater;
    /**
     * Null by default; the list is stored as passed in, not copied.
     */
    private List<Surface> extraSurfaces;

    /**
     * Null unless setBufferPreloadConfig is called, because no default instance is created; check
     * for null before reading its thresholds.
     */
    private BufferPreloadConfig bufferPreloadConfig;

    /**
     * Two readers return this field, isCallCurrentPlaybackTime and getCallCurrentPlaybackTime, and
     * both give the same value.
     */
    private boolean callCurrentPlaybackTime = false;
    /**
     * Written and read through two overloads that share the name tryPlayUseAccelerateSession: the
     * one taking a boolean stores it, the one with no argument reads it.
     */
    private boolean tryPlayUseAccelerateSession = false;

    public Surface getSurface() {
        return surface;
    }

    public PlayerOptions setSurface(Surface surface) {
        this.surface = surface;
        return this;
    }

    public boolean isLoop() {
        return loop;
    }

    public PlayerOptions setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public boolean isIgnoreSelectableBitrates() {
        return ignoreSelectableBitrates;
    }

    public PlayerOptions setIgnoreSelectableBitrates(boolean ignoreSelectableBitrates) {
        this.ignoreSelectableBitrates = ignoreSelectableBitrates;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    public PlayerOptions setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public boolean isChangeSpeed() {
        return changeSpeed;
    }

    /**
     * Only records the flag and leaves speed as it is; setSpeed likewise leaves this flag alone,
     * so changing speed and marking it changed take two calls.
     */
    public PlayerOptions setChangeSpeed(boolean changeSpeed) {
        this.changeSpeed = changeSpeed;
        return this;
    }

    public boolean isPreDecodeNotRender() {
        return preDecodeNotRender;
    }

    public PlayerOptions setPreDecodeNotRender(boolean preDecodeNotRender) {
        this.preDecodeNotRender = preDecodeNotRender;
        return this;
    }

    public boolean isNeedScheduleOnRenderMsg() {
        return needScheduleOnRenderMsg;
    }

    public PlayerOptions setNeedScheduleOnRenderMsg(boolean needScheduleOnRenderMsg) {
        this.needScheduleOnRenderMsg = needScheduleOnRenderMsg;
        return this;
    }

    public boolean isPreRenderAhead() {
        return isPreRenderAhead;
    }

    public PlayerOptions setPreRenderAhead(boolean isPreRenderAhead) {
        this.isPreRenderAhead = isPreRenderAhead;
        return this;
    }

    public boolean isSlowSurfaceBugFix() {
        return slowSurfaceBugFix;
    }

    public PlayerOptions setSlowSurfaceBugFix(boolean slowSurfaceBugFix) {
        this.slowSurfaceBugFix = slowSurfaceBugFix;
        return this;
    }

    public boolean isDisablePlayerRecreate() {
        return disablePlayerRecreate;
    }

    public PlayerOptions setDisablePlayerRecreate(boolean disablePlayerRecreate) {
        this.disablePlayerRecreate = disablePlayerRecreate;
        return this;
    }

    public boolean isResumeNeverPrepare() {
        return resumeNeverPrepare;
    }

    public PlayerOptions setResumeNeverPrepare(boolean resumeNeverPrepare) {
        this.resumeNeverPrepare = resumeNeverPrepare;
        return this;
    }

    public boolean isSubtitlesEnable() {
        return subtitlesEnable;
    }

    public PlayerOptions setSubtitlesEnable(boolean subtitlesEnable) {
        this.subtitlesEnable = subtitlesEnable;
        return this;
    }

    public int getLanguageId() {
        return languageId;
    }

    public PlayerOptions setLanguageId(int languageId) {
        this.languageId = languageId;
        return this;
    }

    public String getSubtitleDesInfoModel() {
        return subtitleDesInfoModel;
    }

    public PlayerOptions setSubtitleDesInfoModel(String subtitleDesInfoModel) {
        this.subtitleDesInfoModel = subtitleDesInfoModel;
        return this;
    }

    public boolean isPreRenderNeedRangeRequest() {
        return preRenderNeedRangeRequest;
    }

    public PlayerOptions setPreRenderNeedRangeRequest(boolean preRenderNeedRangeRequest) {
        this.preRenderNeedRangeRequest = preRenderNeedRangeRequest;
        return this;
    }

    public HashMap<String, Object> getCommonMobParameters() {
        return commonMobParameters;
    }

    public PlayerOptions setCommonMobParameters(HashMap<String, Object> commonMobParameters) {
        this.commonMobParameters = commonMobParameters;
        return this;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    /**
     * Sets only the audio-only flag; the surface requirement and render-ready state keep their own
     * values.
     */
    public PlayerOptions setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
        return this;
    }

    public boolean isRequireSurface() {
        return isRequireSurface;
    }

    public PlayerOptions setRequireSurface(boolean requireSurface) {
        this.isRequireSurface = requireSurface;
        return this;
    }

    /**
     * Reads the same field as getCallCurrentPlaybackTime further down.
     */
    public boolean isCallCurrentPlaybackTime() {
        return callCurrentPlaybackTime;
    }

    public OnPreRenderListener getPreRenderListener() {
        return preRenderListener;
    }

    public PlayerOptions setPreRenderListener(OnPreRenderListener preRenderListener) {
        this.preRenderListener = preRenderListener;
        return this;
    }

    public boolean isMute() {
        return isMute;
    }

    public PlayerOptions setMute(boolean mute) {
        isMute = mute;
        return this;
    }

    public boolean isDisableRenderAudio() {
        return disableRenderAudio;
    }

    public PlayerOptions setDisableRenderAudio(boolean disableRenderAudio) {
        this.disableRenderAudio = disableRenderAudio;
        return this;
    }

    public long getProcessAudioAddr() {
        return processAudioAddr;
    }

    public PlayerOptions setProcessAudioAddr(long processAudioAddr) {
        this.processAudioAddr = processAudioAddr;
        return this;
    }

    public ContainerBridgeModule<Long, Long> getAudioAddrUpdater() {
        return audioAddrUpdater;
    }

    /**
     * The setter name differs from the getter getAudioAddrUpdater, yet both act on the one
     * audioAddrUpdater field.
     */
    public PlayerOptions setProcessAudioAddrUpdater(ContainerBridgeModule<Long, Long> audioAddrUpdater) {
        this.audioAddrUpdater = audioAddrUpdater;
        return this;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<Surface> getExtraSurfaces() {
        return extraSurfaces;
    }

    public PlayerOptions setExtraSurfaces(List<Surface> extraSurfaces) {
        this.extraSurfaces = extraSurfaces;
        return this;
    }

    public IResolution getResolution() {
        return resolution;
    }

    public PlayerOptions setResolution(IResolution resolution) {
        this.resolution = resolution;
        return this;
    }

    public boolean isUseSuperResolution() {
        return useSuperResolution;
    }

    public PlayerOptions setUseSuperResolution(boolean useSuperResolution) {
        this.useSuperResolution = useSuperResolution;
        return this;
    }

    public boolean isRetryOnError() {
        return retryOnError;
    }

    public PlayerOptions setRetryOnError(boolean retryOnError) {
        this.retryOnError = retryOnError;
        return this;
    }

    public PrepareConfig getPrepareConfig() {
        return prepareConfig;
    }

    public PlayerOptions setPrepareConfig(PrepareConfig prepareConfig) {
        this.prepareConfig = prepareConfig;
        return this;
    }

    public boolean isForceNotReuseEngine() {
        return forceNotReuseEngine;
    }

    public PlayerOptions setForceNotReuseEngine(boolean forceNotReuseEngine) {
        this.forceNotReuseEngine = forceNotReuseEngine;
        return this;
    }

    public boolean isPreloadSocketReuse() {
        return preloadSocketReuse;
    }

    public PlayerOptions setPreloadSocketReuse(boolean preloadSocketReuse) {
        this.preloadSocketReuse = preloadSocketReuse;
        return this;
    }

    public boolean isRenderReady() {
        return isRenderReady;
    }

    public PlayerOptions setRenderReady(boolean renderReady) {
        isRenderReady = renderReady;
        return this;
    }

    public boolean isPreCreated() {
        return preCreated;
    }

    public PlayerOptions setPreCreated(boolean preCreated) {
        this.preCreated = preCreated;
        return this;
    }

    /**
     * Setter form of the overload pair; it returns this so it can be chained, unlike the reader
     * with no argument.
     */
    public PlayerOptions tryPlayUseAccelerateSession(boolean tryPlayUseAccelerateSession){
        this.tryPlayUseAccelerateSession = tryPlayUseAccelerateSession;
        return this;
    }

    /**
     * Reader form; it returns false until the boolean overload stores true.
     */
    public boolean tryPlayUseAccelerateSession(){
        return tryPlayUseAccelerateSession;
    }

    public int getInitialStartTimeMs() {
        return initialStartTimeMs;
    }

    public PlayerOptions setInitialStartTimeMs(int initialStartTimeMs) {
        this.initialStartTimeMs = initialStartTimeMs;
        return this;
    }

    /**
     * Holds two buffer thresholds whose fields end in Ms, while the accessors drop that suffix;
     * unlike the outer class, its setters return void and cannot be chained.
     */
    public static class BufferPreloadConfig {
        /**
         * Leaves both thresholds at 0.
         */
        public BufferPreloadConfig() {

        }

        /**
         * Stores both values as given, with no range or ordering check; for example (500, 2000)
         * sets danger to 500 and secure to 2000.
         */
        public BufferPreloadConfig(int dangerBufferSizeMs, int secureBufferSizeMs) {
            this.dangerBufferSizeMs = dangerBufferSizeMs;
            this.secureBufferSizeMs = secureBufferSizeMs;
        }
        private int dangerBufferSizeMs = 0;
        private int secureBufferSizeMs = 0;

        /**
         * Returns dangerBufferSizeMs despite the shorter accessor name.
         */
        public int getDangerBufferSize() {
            return dangerBufferSizeMs;
        }

        public void setDangerBufferSize(int dangerBufferSizeMs) {
            this.dangerBufferSizeMs = dangerBufferSizeMs;
        }

        public int getSecureBufferSize() {
            return secureBufferSizeMs;
        }

        /**
         * Replaces only the secure threshold; the danger threshold keeps its value.
         */
        public void setSecureBufferSize(int secureBufferSizeMs) {
            this.secureBufferSizeMs = secureBufferSizeMs;
        }
    }

    /**
     * May return null, because no config is created by default.
     */
    public BufferPreloadConfig getBufferPreloadConfig() {
        return bufferPreloadConfig;
    }

    public PlayerOptions setBufferPreloadConfig(BufferPreloadConfig bufferPreloadConfig) {
        this.bufferPreloadConfig = bufferPreloadConfig;
        return this;
    }

    public boolean isNeedCookie() {
        return needCookie;
    }

    public PlayerOptions setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
        return this;
    }

    public boolean isWithPrepareCallback() {
        return withPrepareCallback;
    }

    public PlayerOptions setWithPrepareCallback(boolean withPrepareCallback) {
        this.withPrepareCallback = withPrepareCallback;
        return this;
    }

    public boolean isForceUseSolfwareDecode() {
        return forceUseSolfwareDecode;
    }

    public PlayerOptions setForceUseSolfwareDecode(boolean forceUseSolfwareDecode) {
        this.forceUseSolfwareDecode = forceUseSolfwareDecode;
        return this;
    }

    public boolean isWithDash() {
        return withDash;
    }

    public PlayerOptions setWithDash(boolean withDash) {
        this.withDash = withDash;
        return this;
    }

    public String getSubTag() {
        return subTag;
    }

    public PlayerOptions setSubTag(String subTag) {
        this.subTag = subTag;
        return this;
    }

    public String getTag() { return tag; }

    public PlayerOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Second reader of callCurrentPlaybackTime, matching isCallCurrentPlaybackTime; the setter
     * below updates what both return.
     */
    public boolean getCallCurrentPlaybackTime() {
        return callCurrentPlaybackTime;
    }

    public PlayerOptions setCallCurrentPlaybackTime(boolean callCurrentPlaybackTime) {
        this.callCurrentPlaybackTime = callCurrentPlaybackTime;
        return this;
    }
}
