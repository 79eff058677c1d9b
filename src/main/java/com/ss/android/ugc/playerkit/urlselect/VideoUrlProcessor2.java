/*
 * Turns a video model into the URL data a player uses. selectUrlInternal takes candidate URLs from
 * the model, or from the bitrate manager's hit bitrate. It filters them by CDN expiry and the
 * HTTPS setting, sets super-resolution flags on the result and on the model's session, and offers
 * the result to a cache. createPlayerInfo first tries a cold-boot cache, a local file path and a
 * plain non-http URL, then runs selection, passes the chosen URLs through a hook chain built from
 * the URL sources and copies everything into a ProcessUrlData. The cache lives in one static field
 * shared by all instances, and the memory version keeps only results whose hit bitrate has a
 * positive quality type, for ten minutes.
 */
package com.ss.android.ugc.playerkit.urlselect;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.SimKitService;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateParams;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;
import com.ss.android.ugc.playerkit.model.BitRate;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.PlayerConfig.Type;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.session.Session;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.urlselect.result.DynamicBitrateResult;
import com.ss.android.ugc.playerkit.urlselect.result.UrlProcessResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances differ only in their hook sources and expiry settings, while the selection cache
 * behind them is static and shared across every instance.
 */
public class VideoUrlProcessor2 implements VideoUrlProcessor{

    /**
     * URLs containing either play path go to the common params processor instead of through the
     * expiry checks.
     */
    private static final String PLAY_PATH_V1 = "aweme/v1/play";
    private static final String PLAY_PATH_V2 = "aweme/v2/play";

    /**
     * Hook sources walked by the chain in createPlayerInfo, starting at index 0; the constructor
     * guarantees at least one entry.
     */
    private List<UrlSource> urlSources;
    /**
     * Age limit in milliseconds used by filterUrls when no absolute expiry applies; the
     * constructor always replaces this initial value with its argument.
     */
    private long cdnExpireMillis = 40 * 60 * 1000L; // 设置过期时间为40分钟后过期
    /**
     * Read once from the experiment config in the constructor, so later config changes do not
     * reach filterUrls on an existing instance.
     */
    private boolean enableCdnExpired = false;
    /**
     * Added to the model's expiry time, which is compared in seconds, so this offset is in seconds
     * too.
     */
    private long cdnExpiredOffset = 0L;

    public VideoUrlProcessor2(List<UrlSource> urlSources, long cdnExpireMillis) {
        // A null or empty list falls back to a single DEFAULT source so the hook chain has
        // something to start from.
        if (urlSources == null || urlSources.isEmpty()) {
            urlSources = Collections.singletonList(UrlSource.DEFAULT);
        }
        this.urlSources = urlSources;
        this.cdnExpireMillis = cdnExpireMillis;
        enableCdnExpired = ISimKitService.get().getConfig().getSimPlayerExperiment().enableCdnUrlExpiredExperiment();
        cdnExpiredOffset = ISimKitService.get().getConfig().getSimPlayerExperiment().cdnUrlExpiredOffset();
    }

    private static UrlCache cacheStrategy;

    /**
     * Created on the first call and then reused by every instance; the memory-cache flag is read
     * only at that first call, so changing the flag later does not switch the cache already
     * chosen.
     */
    public static UrlCache getCacheStrategy() {
        if (cacheStrategy == null) {
            cacheStrategy = PlayerExperiments.getMemoryCacheFlag().getValue() ? new MemoryUrlCache()
                    : new UrlCache.NoOpUrlCache();
        }
        return cacheStrategy;
    }

    @Override
    public ProcessUrlData selectPlayer(SimVideoUrlModel model, Type type,
            boolean isGlobalPlayer) {
        // Delegates with bitrateFlag false, which ends in a normal selection with URL filtering.
        return createPlayerInfo(model, type, isGlobalPlayer, false);
    }

    @Override
    public UrlProcessResult selectUrl(SimVideoUrlModel model, Type type, boolean isGlobalPlayer) {
        // selectUrl and selectUrlWithFlag both pass isReselect false, so their results always have
        // result.urls filled in.
        return selectUrlWithFlag(model, type, isGlobalPlayer, false);
    }

    @Override
    public UrlProcessResult selectUrlWithFlag(SimVideoUrlModel model, Type type,
            boolean isGlobalPlayer, boolean bitrateFlag) {
        return selectUrlInternal(model, type, isGlobalPlayer, bitrateFlag, false);
    }

    @Override
    public UrlProcessResult selectUrlInternal(SimVideoUrlModel model, Type type,
            boolean isGlobalPlayer, boolean bitrateFlag, boolean isReselect) {
        if (model != null) {
            Log.i("VideoUrlProcessor", "SelectUrlHelper: selectUrl: " + model.getSourceId());
        }

        // The key stores isGlobalPlayer as useDynamic and isReselect as skipSr and drops the
        // bitrate flag, so calls that differ only in bitrateFlag share one cached result.
        UrlSelectKey key = new UrlSelectKey(model, type, isGlobalPlayer, bitrateFlag, isReselect);

        UrlProcessResult result = getCacheStrategy().get(key);

        // A hit returns the stored object itself without recomputing or refiltering its URLs; the
        // only side effect is setting the session's preSuperResolution to 100 when that result had
        // super resolution on.
        if (result != null) {
            if (result.isOpenSuperResolution && model != null) {
                Session session = SessionManager2.getInstance().getSession(model.getUri());
                if (session !=null) {
                    session.preSuperResolution = 100;
                }
            }
            return result;
        } else {
            result = new UrlProcessResult();
        }

        // These model values are the defaults and are overwritten below when a hit bitrate with
        // URLs is found; a null URL list leaves an empty array, so filtering then yields no URLs.
        result.urlKey = model.getUrlKey();
        result.checkSum = model.getFileCheckSum();
        String[] videoUrls = new String[0];
        if (model.getUrlList() != null) {
            videoUrls = new String[model.getUrlList().size()];
            model.getUrlList().toArray(videoUrls);
        }
        boolean isBytevc1 = false;
        BitrateManager manager = ISimKitService.get().getBitrateManager();
        // Dynamic selection needs the setting on, a bitrate manager present and a non-global
        // player; otherwise the model's own URLs are used and the session's preSuperResolution is
        // set to 5.
        if (PlayerSettings.getInstance().isDynamicBitrateEnable() && (manager != null) && !isGlobalPlayer) {
            HitBitrate hitBitrate = manager.getProperBitrate(model, bitrateFlag);
            if (hitBitrate != null) {
                List<String> urlList = hitBitrate.urlList();
                // A hit bitrate with a null or empty URL list keeps the model's URLs, key and
                // checksum and leaves result.hitBitrate null, which also makes the result
                // uncacheable later.
                if (urlList != null && !urlList.isEmpty()) {
                    // Both branches copy the same fields; only a nonzero isBytevc1 value sets the
                    // codec flag.
                    if (hitBitrate.isBytevc1() != 0) {
                        videoUrls = urlList.toArray(new String[0]);

                        result.urlKey = hitBitrate.getUrlKey();
                        result.hitBitrate = hitBitrate;
                        result.checkSum = hitBitrate.getChecksum();
                        isBytevc1 = true;
                    } else {
                        videoUrls = urlList.toArray(new String[0]);

                        result.urlKey = hitBitrate.getUrlKey();
                        result.hitBitrate = hitBitrate;
                        result.checkSum = hitBitrate.getChecksum();
                    }
                }
                // Speed, reason, quality and curve parameters are copied even when the hit bitrate
                // had no URLs, but the super-resolution flag is copied only when the inner hit
                // bitrate is non-null.
                if (hitBitrate instanceof DynamicBitrateResult) {
                    DynamicBitrateResult dynamicBitrateResult = (DynamicBitrateResult) hitBitrate;

                    // 命中码率有可能为null
                    if (dynamicBitrateResult.hitBitrate != null) {
                        result.isOpenSuperResolution = dynamicBitrateResult.isOpenSuperResolution;
                    }
                    result.speed = dynamicBitrateResult.speed;
                    result.changedReason = dynamicBitrateResult.changedReason;
                    result.bitrateQuality = dynamicBitrateResult.bitrateQuality;
                    result.bitrateParams = dynamicBitrateResult.bitrateParams;
                }
            }
        } else {
            Session session = SessionManager2.getInstance().getSession(model.getUri());
            if (session !=null) {
                session.preSuperResolution = 5;
            }
            Log.d("SuperResolutionStrategy", "Non-dynamic bit rate");
        }
        // On reselect no filtering happens and result.urls keeps the initial value of a new
        // UrlProcessResult.
        if (!isReselect) {
            List<String> finalUrls = this.filterUrls(videoUrls, model.getCreateTime(), model.getCdnUrlExpired());
            result.urls = finalUrls.toArray(new String[0]);
        }
        result.isBytevc1 = isBytevc1;
        // The splash-ad check runs after bitrate selection, so it can turn super resolution on
        // whatever the bitrate result said, and it also asks for non-async initialization.
        boolean isSplashAdSr = ISimKitService.get().getConfig().getCommonConfig()
                .getForceSuperResolutionListener().enableSplashAdSr(model);
        if (isSplashAdSr) {
            Log.d("SrStrategyV2", "original splash ad " + model.getSourceId());
            DynamicBitrateResult dynamicBitrateResult = new DynamicBitrateResult();
            dynamicBitrateResult.isOpenSuperResolution = true;
            Session session = SessionManager2.getInstance().getSession(model.getUri());
            if (session !=null) {
                session.isOpenSuperResolution = true;
                Log.d("SrStrategyV2", "original splash ad open sr " + model.getSourceId());
                session.preSuperResolution = 100;
            }
            result.isOpenSuperResolution = true;
            result.asyncInitSr = false;
        }

        boolean forceClose = ISimKitService.get().getConfig().getCommonConfig()
                .getForceSuperResolutionListener().forceCloseSr(model);

        // The force-close check runs last, so it overrides both the bitrate result and the
        // splash-ad case; e.g. a splash ad that is also force-closed ends with
        // isOpenSuperResolution false, asyncInitSr false and preSuperResolution 17.
        if (forceClose) {
            Log.d("SuperResolutionStrategy", "force close sr!");
            result.isOpenSuperResolution = false;
            Session session = SessionManager2.getInstance().getSession(model.getUri());
            if (session !=null) {
                session.preSuperResolution = 17;
            }
        }
        // 记录URL信息到SessionManager
        SessionManager2.getInstance().recordUrlInfo(result.urlKey, result.checkSum);
        // The URL key and checksum are recorded for every freshly computed result, but put may
        // still drop the result if it is not cacheable.
        getCacheStrategy().put(key, result);

        return result;
    }

    /**
     * Identity of a selection request; equals compares all five fields, with the model compared
     * through its own equals.
     */
    private static class UrlSelectKey {
        final SimVideoUrlModel model;
        final PlayerConfig.Type type;
        final boolean useDynamic;
        final boolean bitrateFlag;
        final boolean skipSr;

        public UrlSelectKey(SimVideoUrlModel model, Type type, boolean useDynamic, boolean bitrateFlag,
                boolean skipSr) {
            this.model = model;
            this.type = type;
            this.useDynamic = useDynamic;
            // always false, so this flag never splits cache entries
            this.bitrateFlag = false;
            this.skipSr = skipSr;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            UrlSelectKey that = (UrlSelectKey) other;

            if (useDynamic != that.useDynamic) return false;
            if (bitrateFlag != that.bitrateFlag) return false;
            if (skipSr != that.skipSr) return false;
            if (model != null ? !model.equals(that.model) : that.model != null) return false;
            return type == that.type;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination matching equals; MemoryUrlCache uses this value
            // alone as its map key.
            int result = model != null ? model.hashCode() : 0;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (useDynamic ? 1 : 0);
            result = 31 * result + (bitrateFlag ? 1 : 0);
            result = 31 * result + (skipSr ? 1 : 0);
            return result;
        }
    }

    /**
     * Pairs a result with its creation time and the full key it was stored under, so a lookup can
     * tell a hash collision from a real hit.
     */
    private static class CachedUrlResult {
        /**
         * 10 minutes is 600,000 ms, measured on the elapsed-realtime clock, which keeps counting
         * through deep sleep and ignores wall-clock changes.
         */
        private static final int CACHE_TTL_MS = 10 * 60 * 1000; // 10分钟缓存时间
        final UrlProcessResult result;
        final long createdAt;
        UrlSelectKey key;

        private CachedUrlResult(UrlProcessResult result) {
            this.result = result;
            this.createdAt = SystemClock.elapsedRealtime();
        }

        /**
         * An entry created when the clock read 1,000,000 ms stays valid while it reads below
         * 1,600,000 ms.
         */
        public boolean isValid() {
            return (SystemClock.elapsedRealtime() - createdAt) < CACHE_TTL_MS;
        }
    }

    /**
     * Static variant of filterUrls that reads the expiry experiment settings from config on every
     * call instead of using instance fields, and uses the common config's default CDN timeout as
     * the age limit.
     */
    public static List<String> filterAndProcessUrls(String[] videoUrls, long createTime, long cdnUrlExpired) {
        List<String> finalUrls = new ArrayList<>();
        long refreshTime = ISimKitService.get().getConfig().getCommonConfig()
                .getDefaultCDNTimeoutTime();
        boolean enableCdnExpired =
                ISimKitService.get().getConfig().getSimPlayerExperiment().enableCdnUrlExpiredExperiment();
        long cdnExpiredOffset =
                ISimKitService.get().getConfig().getSimPlayerExperiment().cdnUrlExpiredOffset();
        // The array is rewritten in place, so the caller's array also ends up holding the https
        // URLs.
        if (PlayerSettings.getInstance().forceHttps()) {//force use https
            for (int i = 0; i < videoUrls.length; i++) {
                videoUrls[i] = toHttps(videoUrls[i]);
            }
        }
        ISimKitService simKitService = ISimKitService.get();
        // Null entries are skipped and the remaining URLs keep their order.
        for (int index = 0; index < videoUrls.length; index++) {
            String url = videoUrls[index];
            if (url == null) {
                continue;
            }
            // Play-path URLs skip the expiry checks and are added in whatever form the processor
            // returns; without a processor they go through the expiry checks like any other URL.
            if ((url.contains(PLAY_PATH_V1) || url.contains(PLAY_PATH_V2)) && (
                    simKitService.getConfig().getCommonConfig().getCommonParamsProcessor() != null)) {
                finalUrls.add(simKitService.getConfig().getCommonConfig().getCommonParamsProcessor()
                        .processUrl(url));
            } else {
                Log.d("VideoUrlProcessor",
                        "videoModel  " + Arrays.toString(videoUrls) + "cdnUrlExpired" + " " + cdnUrlExpired + " enableCdnUrlExpired " + enableCdnExpired);
                // The expiry is compared with current epoch time in seconds; e.g. an expiry of
                // 5,000 with an offset of -300 keeps the URL only while the clock is below 4,700
                // seconds.
                if (cdnUrlExpired > 0 && enableCdnExpired) {
                    boolean isUrlValid = System.currentTimeMillis() / 1000 < (cdnUrlExpired + cdnExpiredOffset);
                    //not expired
                    if (isUrlValid) {
                        finalUrls.add(url);
                    }
                } else {
                    // createTime is subtracted from SystemClock.elapsedRealtime, so it has to come
                    // from that same clock.
                    long times = SystemClock.elapsedRealtime() - createTime;
                    if (times < refreshTime) {//add the url do not refresh
                        finalUrls.add(url);
                    }
                }
            }
        }
        return finalUrls;
    }

    @Override
    public List<String> filterUrls(String[] videoUrls, long createTime, long cdnUrlExpired) {
        List<String> finalUrls = new ArrayList<>();
        if(PlayerSettings.getInstance().forceHttps()){//force use https
            for(int i = 0; i<videoUrls.length; i++){
                videoUrls[i] = toHttps(videoUrls[i]);
            }
        }
        ISimKitService simKitService = ISimKitService.get();
        for (int index = 0; index < videoUrls.length; index++) {
            String url = videoUrls[index];
            if (url == null) {
                continue;
            }
            if ((url.contains(PLAY_PATH_V1) || url.contains(PLAY_PATH_V2)) && (simKitService.getConfig().getCommonConfig().getCommonParamsProcessor() != null)) {
                finalUrls.add(simKitService.getConfig().getCommonConfig().getCommonParamsProcessor().processUrl(url));
            } else {
                Log.d("VideoUrlProcessor", "videoModel  " + Arrays.toString(videoUrls)+ "cdnUrlExpired" + " " + cdnUrlExpired + " enableCdnUrlExpired " + enableCdnExpired);
                if(cdnUrlExpired > 0 && enableCdnExpired){
                    boolean isUrlValid = System.currentTimeMillis()/1000 < (cdnUrlExpired + cdnExpiredOffset);
                    //not expired
                    if(isUrlValid){
                        finalUrls.add(url);
                    }
                } else {
                    long times = SystemClock.elapsedRealtime() - createTime;
                    // With a 40-minute limit (2,400,000 ms), a model created 30 minutes ago keeps
                    // its URLs and one created 41 minutes ago keeps none.
                    if (times < cdnExpireMillis) {//add the url do not refresh
                        finalUrls.add(url);
                    }
                }
            }
        }
        return finalUrls;
    }

    public static String toHttps(String url){
        if(url != null && url.startsWith("http") && !url.startsWith("https")){
            return url.replaceFirst("http", "https");
        }
        return url;
    }

    /**
     * Contract used by selectUrlInternal: get returns null on a miss, and put is free to ignore
     * the result.
     */
    private interface UrlCache {
        UrlProcessResult get(UrlSelectKey key);

        void put(UrlSelectKey key, UrlProcessResult result);

        /**
         * Used when the memory-cache flag is off: every lookup misses and every store is dropped,
         * so each selection is computed again.
         */
        class NoOpUrlCache implements UrlCache {
            @Override
            public UrlProcessResult get(UrlSelectKey key) {
                return null;
            }

            @Override
            public void put(UrlSelectKey key, UrlProcessResult result) {

            }
        }
    }

    private static class MemoryUrlCache implements UrlCache {
        /**
         * Static and keyed by hash code alone, so two keys with equal hashes share one slot and
         * the later put replaces the earlier entry.
         */
        public static ConcurrentHashMap<Integer, CachedUrlResult> cache = new ConcurrentHashMap<>();

        @Override
        public UrlProcessResult get(UrlSelectKey key) {
            Integer hashCode = key.hashCode();
            // A slot holding a different key with the same hash counts as a miss and is left in
            // place; an expired entry is removed only when a matching key looks it up.
            CachedUrlResult cachedResult = cache.get(hashCode);

            // 缓存不存在
            if (cachedResult == null || !key.equals(cachedResult.key)) {
                return null;
            }

            // 缓存有效
            if (cachedResult.isValid()) {
                if (key.model != null) {
                    Log.i("VideoUrlProcessor",
                            "SelectUrlHelper: getLastUrl: " + key.model.getSourceId() + ": success");
                }
                return cachedResult.result;
            }

            // 缓存过期，清除缓存
            cache.remove(hashCode);
            return null;
        }

        @Override
        public void put(UrlSelectKey key, UrlProcessResult result) {
            // Results without a hit bitrate, or with a quality type of 0 or less, are never
            // stored, so non-dynamic selections are recomputed on every call.
            if (!isCacheable(result)) {
                return; // 不需要缓存的情况直接返回
            }

            Integer hashCode = key.hashCode();
            CachedUrlResult cachedResult = new CachedUrlResult(result);
            // Storing the key lets get reject a different key that happens to have the same hash.
            cachedResult.key = key;
            cache.put(hashCode, cachedResult);

            if (key.model != null) {
                Log.i("VideoUrlProcessor",
                        "SelectUrlHelper: updateSelectUrlResult: " + key.model.getSourceId());
            }
        }

        private boolean isCacheable(UrlProcessResult result) {
            // 自定义缓存规则
            if (result == null) return false;

            return result.hitBitrate != null && result.hitBitrate.getQualityType() > 0;
        }
    }

    @Override
    public ProcessUrlData createPlayerInfo(SimVideoUrlModel videoModel, Type type, boolean isGlobalPlayer,
            boolean bitrateFlag) {
        // Cold-boot models may get previously cached ProcessUrlData back directly, skipping
        // selection, hooks and all session updates.
        if(videoModel != null && videoModel.isColdBoot() && PlayerExperiments.isColdBootCacheEnabled()) {
            // 检查缓存
            ProcessUrlData cacheProcessData= ColdBootPlayerCache.INSTANCE.getCachedData(videoModel);
            if(cacheProcessData != null) {
                return cacheProcessData;
            }
        }

        // When config says to skip bitrate selection and gives a non-empty local path, that path
        // is played with only the codec flag from the cache check set.
        if (videoModel != null && SimKitService.INSTANCE().getConfig() != null
                && SimKitService.INSTANCE().getConfig().getCommonConfig() != null
                && SimKitService.INSTANCE().getConfig().getCommonConfig()
                .isSkipSelectBitrate(videoModel)
                && !TextUtils.isEmpty(SimKitService.INSTANCE().getConfig().getCommonConfig()
                .getLocalVideoPath(videoModel))) {
            Log.d("coldstartplayer",
                    "videoUrlProcessor skip select bitrate local path " + SimKitService.INSTANCE()
                            .getConfig().getCommonConfig().getLocalVideoPath(videoModel));
            ProcessUrlData processUrlData = new ProcessUrlData();
            processUrlData.url = SimKitService.INSTANCE().getConfig().getCommonConfig()
                    .getLocalVideoPath(videoModel);
            processUrlData.isBytevc1 = SimKitService.INSTANCE().getConfig().getCommonConfig()
                    .checkIsBytevc1InCache(videoModel);
            return processUrlData;
        }

        // A model with no bitrate list whose first URL starts with neither http nor mdl: is
        // treated as a direct path and returned unchanged; e.g. a first URL of /sdcard/v.mp4
        // returns right away.
        if (videoModel != null && videoModel.getUrlList() != null
                && videoModel.getUrlList().size() > 0
                && !TextUtils.isEmpty(videoModel.getUrlList().get(0))
                && (videoModel.getBitRate() == null || videoModel.getBitRate().size()  == 0)) {
            String url = videoModel.getUrlList().get(0);
            if (!url.startsWith("http") && !url.startsWith("mdl:")) {
                ProcessUrlData processUrlData = new ProcessUrlData();
                processUrlData.url = url;
                return processUrlData;
            }
        }

        // isReselect is false on this path, so result.urls is filled in for the hook request.
        UrlProcessResult result = selectUrlWithFlag(videoModel, type, isGlobalPlayer, bitrateFlag);
        ProcessUrlData processUrlData = new ProcessUrlData();
        if (result != null) {
            UrlHookRequest request = new UrlHookRequest(videoModel, result.urlKey, result.urls);
            // The chain starts at source index 0, and its final URL and software-decode flag
            // become the player's.
            UrlHookChainImpl chain = new UrlHookChainImpl(urlSources, request, 0);
            UrlHookResult urlHookResult = chain.process(request);
            processUrlData.url = urlHookResult.url;
            processUrlData.forceSoftwareDecode = urlHookResult.forceSoftwareDecode;
            processUrlData.isBytevc1 = result.isBytevc1;
            processUrlData.urlKey = result.urlKey;
            // result.checkSum is used only when a hit bitrate supplied it; otherwise the model's
            // checksum is read directly.
            if (result.hitBitrate != null) {
                processUrlData.checkSum =
                        result.checkSum;
            } else if (videoModel != null) {
                processUrlData.checkSum = videoModel.getFileCheckSum();
            }
            if (result.hitBitrate != null) {
                // BitRate is built from the hit bitrate's own fields, so its URL list is the hit
                // bitrate's unfiltered list rather than the filtered result.urls.
                processUrlData.bitRate =
                        new BitRate(result.hitBitrate.getBitRate(),
                                result.hitBitrate.getGearName(), result.hitBitrate.getQualityType(), result.hitBitrate.isBytevc1(),
                                result.hitBitrate.getUrlKey(), result.hitBitrate.urlList(),
                                result.hitBitrate.getChecksum(), result.hitBitrate.getSize());
            }
            if (videoModel != null) {
                processUrlData.ratio = videoModel.getRatio();
            }
            processUrlData.isOpenSuperResolution = result.isOpenSuperResolution;
            processUrlData.asyncInitSr = result.asyncInitSr;
            processUrlData.speed = result.speed;
            processUrlData.bitrateQuality = result.bitrateQuality;
            processUrlData.changedReason = result.changedReason;
            BitrateParams bitrateParams = result.bitrateParams;
            // The curve fields keep their defaults when the result carries no bitrate parameters,
            // as with non-dynamic selection.
            if (bitrateParams != null) {
                processUrlData.curveFirstParam = bitrateParams.getFirstParam();
                processUrlData.curveSecondParam = bitrateParams.getSecondParam();
                processUrlData.curveThirdParam = bitrateParams.getThirdParam();
                processUrlData.curveFourthParam = bitrateParams.getFourthParam();
                processUrlData.curveMinBitrate = bitrateParams.getMinBitrate();
            }
        }

        // If result is null, the returned object has every field at its default.
        return processUrlData;
    }

}
