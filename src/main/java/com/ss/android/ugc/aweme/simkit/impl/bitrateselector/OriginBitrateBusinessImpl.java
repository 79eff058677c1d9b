/*
 * Selects the video bitrate or DASH resolution to play, based on measured network speed, cached
 * data and the super-resolution (SR) settings. getProperBitrate cleans and sorts the model's
 * bitrate list, then picks a bitrate. It first tries the SR-aware selection in
 * checkSrWithBrSelect, falls back to doSelectBitrate, and then lets checkSR decide whether SR is
 * switched on. doSelectBitrate asks a VideoBitrateSelector for a choice, may swap it for a gear
 * that is already well cached, and records the outcome in the playback Session. The instances
 * share static state: a bounded map from URL key to the speed used when that key was chosen, and
 * the last positive network speed. getProperResolution runs the same speed-based selection over a
 * ResolutionCatalog for DASH playback.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.SimKitService;
import com.ss.android.ugc.aweme.simkit.api.IBitrateBusiness;
import com.ss.android.ugc.aweme.simkit.api.IDimensionBitrateFilterConfig;
import com.ss.android.ugc.aweme.simkit.api.ISuperResolutionStrategy;
import com.ss.android.ugc.aweme.simkit.model.bitrateselect.AutoBitrateSet;
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider;
import com.ss.android.ugc.lib.video.bitrate.regulator.BitrateNotMatchException;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateSelectResult;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.SelectParams;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.VideoBitrateSelector;
import com.ss.android.ugc.playerkit.bitrate.model.BitrateSelectInfo;
import com.ss.android.ugc.playerkit.exp.PlayerExperiments;
import com.ss.android.ugc.playerkit.session.Session;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a SimVideoUrlModel into a HitBitrate, or a ResolutionCatalog into an IResolution, and
 * writes the chosen values back into the matching Session.
 */
class OriginBitrateBusinessImpl implements IBitrateBusiness {

    /**
     * Log type sent to the monitor when the selector reports a bitrate mismatch.
     */
    private static final String TYPE_VIDEO_BITRATE_NOT_MATCH = "video_bitrate_not_match";

    /**
     * Static and shared by every instance: maps a gear's URL key to the speed (as a float) that
     * was in effect when that gear was last chosen. A later cache-based switch to the same gear
     * reuses that speed.
     */
    private static ConcurrentHashMap<String, Float> speedRecordsMap = new ConcurrentHashMap<>(50);
    /**
     * Insertion order of the keys in speedRecordsMap, used to evict the oldest entry once more
     * than MAX_RECORD_COUNT keys are queued. The same key can be queued more than once.
     */
    private static ConcurrentLinkedQueue<String> speedRecordsKeys = new ConcurrentLinkedQueue<>();
    private static final int BYTE_UNIT_NUMBER = 1024;
    private static final int MAX_RECORD_COUNT = 50;
    /**
     * Last positive measured speed seen in this process. It stays -1 until one is seen and
     * replaces a non-positive reading when last-speed reuse is enabled.
     */
    private static int sLastNetworkSpeed = -1;
    /**
     * Stays null unless the dimension filter config exists and is enabled. In that case the
     * per-dimension filtering step in getProperBitrate is skipped.
     */
    private BitrateFilter bitrateFilter;

    public OriginBitrateBusinessImpl() {
        IDimensionBitrateFilterConfig config = ISimKitService.get().getConfig().getDimensionBitrateFilterConfig();
        if (config != null && config.enable()) {
            bitrateFilter = new BitrateFilter();
        }
    }

    /**
     * Returns null for a null model, when the pre-hook claims the call, or when no bitrate
     * survives filtering. Otherwise it returns the chosen gear and stores it in the session keyed
     * by source id.
     */
    @Override
    public HitBitrate getProperBitrate(SimVideoUrlModel model, boolean needCheckSR) {
        if (model == null)
            return null;
        // A true return from the common config's hook ends selection early with null, leaving the
        // choice to the hook's owner.
        final boolean preGetProperBitrate =
            SimKitService.INSTANCE().getConfig().getCommonConfig().onPreGetProperBitrate(model);
        if (preGetProperBitrate)
            return null;

        List<SimBitRate> bitRateList = model.getBitRate();
        if (bitRateList == null) {
            return null;
        }
        // Drops null entries from the list in place. Stepping i back after a removal makes the
        // element that shifted into slot i get checked too, so runs of nulls are all removed.
        for (int i = 0; i < bitRateList.size(); i++) {
            if (bitRateList.get(i) == null) {
                bitRateList.remove(i);
                i--;
            }
        }
        if (PlayerExperiments.INSTANCE.isFilterHighResolution()) {
            Log.d("OriginBitrateSelect", "filter high resolution bitrate, before " + bitRateList);
            List<SimBitRate> tempList = new ArrayList<>();
            for (int i = 0; i < bitRateList.size(); i++) {
                // Maps each gear's quality type and gear name to a resolution so it can be
                // compared with the experiment's maximum.
                final int resolution =
                    SuperResolutionStrategyConfigV2.getResolution(bitRateList.get(i).getQualityType(),
                        bitRateList.get(i).getGearName());
                if (resolution <= PlayerExperiments.INSTANCE.getMaxResolution()) {
                    tempList.add(bitRateList.get(i));
                }
            }
            // If every gear exceeds the maximum, the unfiltered list is kept, so this step can
            // never empty the list by itself.
            if (tempList.size() != 0) {
                bitRateList = tempList;
            }
            Log.d("OriginBitrateSelect", "filter high resolution bitrate, after " + bitRateList);
        }

        if (bitrateFilter != null) {
            bitRateList = bitrateFilter.filter(bitRateList, model.getSourceId());
        }

        // The session receives the list after filtering, even when it is empty, before the empty
        // check returns null.
        SessionManager2.getInstance().updateBitrateList(model.getSourceId(), bitRateList);
        if (bitRateList.isEmpty()) {
            return null;
        }

        // Sorts a copy by bitrate, highest first, because the subtraction comparator orders o2
        // before o1. For example, 800, 2000, 1200 becomes 2000, 1200, 800. Later index searches
        // rely on this order, with lower bitrates at higher indexes.
        List<SimBitRate> tempBitrateList =
            new ArrayList<SimBitRate>(bitRateList);
        Collections.sort(tempBitrateList,
            (o1, o2) -> o2.getBitRate() - o1.getBitRate());

        HitBitrate bestBitrate = null;
        BitrateSelectInfo checkSRResult = null;
        // The SR-curve path runs only when the caller asks for an SR check. A null result from it
        // means it did not apply, and the plain speed-based selection runs instead.
        if (needCheckSR) {
            checkSRResult = checkSrWithBrSelect(model, tempBitrateList);
        }
        if (checkSRResult != null) {
            // The SR-curve result already comes from doSelectBitrate with the SR bitrate set, so
            // only the SR decision is added here.
            bestBitrate = checkSR(model, checkSRResult, needCheckSR);
        } else {
            checkSRResult = doSelectBitrate(model, tempBitrateList, null);
            bestBitrate = checkSR(model, checkSRResult, needCheckSR);
        }

        if (model.getSourceId() != null && bestBitrate != null) {
            SessionManager2.getInstance().updateHitBitrate(model.getSourceId(), bestBitrate);
        }

        final String log = "final select:" +
            (bestBitrate != null ? ("bitRate=" + bestBitrate.getBitRate()
                + ", gearName=" + bestBitrate.getGearName()
                + ", qualityType=" + bestBitrate.getQualityType()
                + ", isBytevc1=" + bestBitrate.isBytevc1()) : "N/A")
            + ", change reason:" + (checkSRResult == null ? "" : checkSRResult.changeReason);
        Log.d("wbp-test-speed", log);
        Log.d("wbp_preload_all_path", log);

        // The quality setting is stamped onto the select info after logging, so it lives on the
        // returned object when bestBitrate is that same instance.
        if (checkSRResult != null) {
            checkSRResult.quality = BitrateConfig.getQuality();
        }

        return bestBitrate;
    }

    /**
     * Returns the select info itself as the HitBitrate when it holds a selected bitrate, otherwise
     * null. It also records the SR decision on the session found by model URI.
     */
    private HitBitrate checkSR(SimVideoUrlModel model, BitrateSelectInfo result, boolean needCheckSR) {
        ISuperResolutionStrategy strategy =
            ISimKitService.get().getConfig().getCommonConfig().getSuperResolutionStrategy();
        HitBitrate hitBitrate = null;
        if (result != null && result.selectedBitrate != null) {
            hitBitrate = result;
        }
        Session session = SessionManager2.getInstance().getSession(model.getUri());
        // check open sr
        if (needCheckSR && strategy != null) {
            // preSuperResolution receives the strategy's code when a bitrate was chosen, 10 when
            // no bitrate was chosen, and 9 when no SR check was requested or no strategy is
            // configured.
            if (hitBitrate != null) {
                Log.d("SuperResolutionStrategy",
                    "sr current video is qualityType " + result.getQualityType() + " aspectRatio " +
                        model.getAspectRatio());
                boolean isUsePreRenderSR = false;
                // The strategy is asked with pre-render SR fixed to false, using the chosen gear's
                // quality type and gear name plus the video's duration and aspect ratio.
                int sr = strategy.calculateCanUseSuperResolution(model.getSourceId(),
                    isUsePreRenderSR, (long) model.getDuration(), result.getQualityType(),
                    result.getGearName(), model.getAspectRatio());
                if (session != null) {
                    session.isOpenSuperResolution = sr == 100;
                    session.preSuperResolution = sr;
                }
                // Only the return value 100 turns SR on for the selected bitrate. Every other
                // value only gets recorded in the session.
                if (sr == 100 && result != null && result.selectedBitrate != null) {
                    result.setUseSuperResolution(true);
                }
            } else {
                if (session != null) {
                    session.preSuperResolution = 10;
                }
            }
        } else {
            if (session != null) {
                session.preSuperResolution = 9;
            }
        }
        return hitBitrate;
    }

    /**
     * Runs the configured selector over the descending list, optionally with an SR bitrate curve.
     * It may then move to another gear that has enough cached data, and fills the session and the
     * model's hit bitrate. If no rate settings response is loaded, no selector runs, the session
     * gets preSuperResolution 5, and the returned info is built from a null result.
     */
    private BitrateSelectInfo doSelectBitrate(SimVideoUrlModel model, List<SimBitRate> tempBitrateList, AutoBitrateSet autoBitrateSet) {
        int speed = -1;
        VideoBitrateSelector selector = null;
        BitrateSelectResult bitrateResult = null;
        // Snapshot of the sorted list used by the cache scan, so it walks gears from highest to
        // lowest bitrate.
        SimBitRate[] refArray = tempBitrateList.toArray(new SimBitRate[0]);
        Application application = SimApiProvider.getApplication();
        HitBitrate selectedResult = null;
        String changeReason = "NA";

        BitrateCurve lastSelectCurve = null;
        if (RateSettingHolder.getInstance().getRateSettingsResponse() != null) {
            // A missing selector makes the whole selection return null, which sends
            // getProperBitrate on to checkSR with no bitrate.
            selector = SimKitService.INSTANCE().createVideoBitrateSelector();
            if (selector == null) {
                return null;
            }
            speed = (int) ISimKitService.get().getSpeedCalculator().getSpeed();
            // speed used for selecting; the measured speed is kept in the result
            int selectSpeed = speed;
            // When last-speed reuse is enabled, a non-positive reading is replaced by the last
            // positive speed, or by the configured fallback if none has been seen. That
            // replacement is also pushed into the speed calculator. A positive reading is
            // remembered for next time.
            if (ISimKitService.get().getConfig().getCommonConfig().isUseLastNetworkSpeed()) {
                if (speed <= 0.0) {
                    selectSpeed = sLastNetworkSpeed > 0 ? sLastNetworkSpeed :
                        ISimKitService.get().getConfig().getCommonConfig().getLastNetworkSpeed();
                    ISimKitService.get().getSpeedCalculator().setSpeed(selectSpeed);
                } else {
                    sLastNetworkSpeed = speed;
                }
            }
            // The selector returns null when it cannot decide, and that ends selection with null.
            bitrateResult = selector.select(tempBitrateList,
                getInputMap(application, model, selectSpeed, autoBitrateSet));
            if(bitrateResult == null){
                return null;
            }
            // Only the dynamic-curve wrapper exposes the curve it last used, and that curve is
            // copied into the result for reporting.
            if(selector instanceof DynamicCurveSelectorWrapper) {
                lastSelectCurve = ((DynamicCurveSelectorWrapper)selector).getLastSelectCurve();
            }

            reportBitrateNotMatchExceptionIfNeed(bitrateResult, model);

            selectedResult = bitrateResult.selectedBitrate;

            String selectLog = "select bitrate via speed --------------> "
                + "uri: " + model.getUrlKey()
                + "\ncurrentSpeed: " + ISimKitService.get().getSpeedCalculator().getSpeed() / 8.0f / 1000 + "KBps"
                + "，" + ISimKitService.get().getSpeedCalculator().getSpeed() + "bps"
                + "\nBitRateList: " + tempBitrateList.toString()
                + "\ncalculatedBitRate: " + (long)(bitrateResult.calculatedBitrate) + ", " + bitrateResult.calculatedBitrate
                + "\nselectedBitRate: " + selectedResult
                + "\n";
            Log.d("wbp-test-speed", selectLog);

            if (selectedResult != null) {

                // Without a preload manager, cache information is unavailable and the selector's
                // choice stands.
                final IVideoPreloadManager manager = VideoPreloadManagerProvider.getManager();
                if (manager != null) {
                    double bitrateSwitchThreshold =
                        ISimKitService.get().getConfig().getCommonConfig().getBitrateSwitchThreshold();
                    // The labelled block lets a switch to a cached gear leave the scan at once, so
                    // the first qualifying gear in descending bitrate order wins.
                    A: {
                        for (SimBitRate simBitRate : refArray) {
                            // 当前清晰度顺位前后不能相同
                            if (simBitRate.getBitRate() == selectedResult.getBitRate()) {
                                continue;
                            }

                            // 需要探测其他档位的缓存信息
                            long cacheSize = manager.getCachedSize(simBitRate.getUrlKey());
                            // Gears with nothing cached are never candidates.
                            if (cacheSize <= 0) {
                                continue;
                            }

                            long totalSize = manager.getVideoSize(simBitRate.getUrlKey());
                            double remainingSize = totalSize - cacheSize;

                            boolean useCacheFile = false;
                            // useCacheFile is true when the uncached rest of a gear would load no
                            // slower than the playback covered by its cached share, scaled by the
                            // switch threshold. For example, with totalSize 1000000, cacheSize
                            // 600000, threshold 1.0, a duration of 10000 ms and speed 100000,
                            // remainingTime is 400000 / 100000 = 4 and playedTime is 0.6 × 10 = 6.
                            // Since 4 ≤ 6, the cached gear may be used. A non-positive speed, size
                            // or duration keeps it false.
                            if(selectSpeed > 0 && totalSize > 0){
                                if(model.getDuration() > 0){
                                    double remainingTime = remainingSize / (double)selectSpeed;
                                    double playedTime = cacheSize * bitrateSwitchThreshold / (double) totalSize
                                        * (model.getDuration() / 1000.0);
                                    // 当前档位剩余需要加载的时间小于额外横向打偏其他档位后的时间，可以判断缓存清晰度
                                    if(remainingTime <= playedTime){
                                        useCacheFile = true;
                                    }
                                }
                            }

                            // A higher gear is taken when it is fully cached or passes the time
                            // test. A lower gear is taken only when it passes the time test.
                            if (simBitRate.getBitRate() > selectedResult.getBitRate()) {
                                if (cacheSize >= manager.getVideoSize(simBitRate.getUrlKey()) || useCacheFile) {
                                    //  有再切换
                                    changeReason = "use_cache1";
                                    selectedResult = simBitRate;
                                    // After a switch, the speed recorded when this gear was last
                                    // chosen replaces the current one, and that speed is what gets
                                    // stored in the session and the cache map.
                                    Float cacheSpeed = speedRecordsMap.get(selectedResult.getUrlKey());
                                    if (cacheSpeed != null) {
                                        selectSpeed = cacheSpeed.intValue();
                                    }
                                    break A;
                                }
                            } else if (useCacheFile) {
                                // 有再切换
                                changeReason = "use_cache2";
                                selectedResult = simBitRate;
                                Float cacheSpeed = speedRecordsMap.get(selectedResult.getUrlKey());
                                if (cacheSpeed != null) {
                                    selectSpeed = cacheSpeed.intValue();
                                }
                                break A;
                            }
                        }
                    }
                }

                // cache result
                if(!TextUtils.isEmpty(selectedResult.getUrlKey())) {
                    if (speedRecordsKeys.size() > MAX_RECORD_COUNT) {
                        String key = speedRecordsKeys.poll();
                        if (!TextUtils.isEmpty(key)) {
                            speedRecordsMap.remove(key);
                        }
                    }
                    speedRecordsKeys.add(selectedResult.getUrlKey());
                    speedRecordsMap.put(selectedResult.getUrlKey(), (float) selectSpeed);
                }

                // Writes back the possibly swapped gear so that the model's hit bitrate, the
                // session and the returned info all agree.
                bitrateResult.selectedBitrate = selectedResult;
                model.setHitBitrate(bitrateResult);
                Session session = SessionManager2.getInstance().getSession(model.getUri());
                if (session != null) {
                    session.sourceId = model.getSourceId();
                    session.speed = selectSpeed;
                    session.bitrate = selectedResult.getBitRate();
                    session.calcBitrate = bitrateResult.calculatedBitrate;
                }
            }

        } else {
            Session session = SessionManager2.getInstance().getSession(model.getUri());
            if (session != null) {
                session.preSuperResolution = 5;
            }
        }

        // The returned info carries the measured speed, not the substituted one, along with the
        // change reason: "NA", "use_cache1" or "use_cache2".
        BitrateSelectInfo selectResult = BitrateSelectInfo.from(bitrateResult);
        selectResult.speed = speed;
        selectResult.changeReason = changeReason;
        selectResult.curve = lastSelectCurve;
        return selectResult;
    }

    /**
     * Returns a select info only when the SR bitrate curve is enabled, SR is allowed, the video
     * has a positive sr_score, and the chosen gear passes the quality, fps and 1080 limits.
     * Otherwise it returns null so the caller uses normal selection. In the older mode it only
     * notifies the strategy and returns null.
     */
    private BitrateSelectInfo checkSrWithBrSelect(SimVideoUrlModel model, List<SimBitRate> bitrateList) {
        ISuperResolutionStrategy strategy =
                ISimKitService.get().getConfig().getCommonConfig().getSuperResolutionStrategy();
        SuperResolutionStrategyConfigV2 configV2 =
                ISimKitService.get().getConfig().getCommonConfig().getSuperResolutionStrategyConfigV2();
        Log.d("SrCurve", "checkSrWithBrSelect " + model);
        if (configV2 == null || strategy == null) {
            return null;
        }
        BitrateSelectInfo result = null;
        boolean isUsePreRenderSR = false;
        if (configV2.considerBitrateV2) {
            // The strategy must report exactly 100 for SR to be usable, matching the check in
            // checkSR.
            int usePreRenderSR = strategy.canUseSuperResolution();
            if (usePreRenderSR != 100) {
                Log.d("SrCurve", "cannot open sr " + usePreRenderSR);
                return null;
            }
            float score = getVideoSrScore(model);
            AutoBitrateSet autoBitrateSet = null;
            // A score of 0, which is also what getVideoSrScore returns for missing or empty meta,
            // means no curve, so the SR path gives up.
            if (score > 0) {
                autoBitrateSet =
                        SuperResolutionStrategyConfigV2.getAutoBitrateSet(configV2, score);
            }
            Log.d("SrCurve", "find sr curve " + autoBitrateSet + " srScore " + score);

            if (autoBitrateSet != null) {
                result = doSelectBitrate(model, bitrateList, autoBitrateSet);
            }
            Log.d("SrCurve", "sr curve select result " + result);
            if (result == null || result.selectedBitrate == null) {
                Log.d("SrCurve", "cannot use sr curve selectedBitrate is null or selectedBitrate.bitRate is null");
                return null;
            } else {
                int preferIndex = -1;
                SimBitRate targetBitrate = null;
                // Finds the first gear in the sorted list whose bitrate equals the curve's choice.
                // A match is needed because the later steps work on list indexes.
                for (int i = 0; i < bitrateList.size(); i++) {
                    if (bitrateList.get(i).getBitRate() == result.selectedBitrate.getBitRate()) {
                        targetBitrate = bitrateList.get(i);
                        preferIndex = i;
                        break;
                    }
                }
                Log.d("SrCurve", "sr curve targetBitrate " + targetBitrate);
                if (targetBitrate == null) {
                    Log.d("SrCurve", "cannot use sr curve targetBitrate is null");
                    return null;
                }
                // A positive lowest-quality setting rejects gears whose quality type number is
                // greater than it. A setting of 0 or less turns this check off.
                if (configV2.srBitrateCurveLowestQuality > 0
                        && targetBitrate.getQualityType() > configV2.srBitrateCurveLowestQuality) {
                    Log.d("SrCurve", "cannot use sr curve targetBitrate.getQualityType() " + targetBitrate.getQualityType()
                            + " >  configV2.srBitrateCurveLowestQuality " + configV2.srBitrateCurveLowestQuality);
                    return null;
                }

                // 解码能力：当前清晰度，不能超过指定解码能力
                if (configV2.srBitrateCurveFpsThreshold > 0) {
                    // With a positive fps threshold, gears with unknown (non-positive) fps or fps
                    // above the threshold are rejected.
                    if (targetBitrate.getFps() <= 0 || targetBitrate.getFps() > configV2.srBitrateCurveFpsThreshold) {
                        Log.d("SrCurve", "cannot use sr curve targetBitrate.getFps() " + targetBitrate.getFps()
                                + "  configV2.srBitrateCurveFpsThreshold " + configV2.srBitrateCurveFpsThreshold);
                        return null;
                    }
                }

                int resolution = SuperResolutionStrategyConfigV2.getResolution(targetBitrate.getQualityType(), targetBitrate.getGearName());
                if (configV2.srBitrateCurveWithout1080 && resolution >= 1080) {
                    Log.d("SrCurve", "cannot use sr curve targetBitrate.resolution " + resolution
                            + "  configV2.srBitrateCurveWithout1080 " + configV2.srBitrateCurveWithout1080);
                    return null;
                }
                // Gears above 30 fps or at 1080 and up are replaced by the first later entry,
                // which has a lower bitrate because the list is descending, with quality type at
                // least 10 and fps at most 30. For example, if index 1 is a 60 fps gear, the
                // search starts at index 2. If nothing qualifies, the SR path returns null.
                if (targetBitrate.getFps() > 30 || resolution >= 1080) {
                    // look for the next lower bitrate with quality type >= 10 and fps <= 30
                    int targetIndex = preferIndex;
                    preferIndex = -1;
                    for (int i = targetIndex + 1; i < bitrateList.size(); i++) {
                        if (bitrateList.get(i).getQualityType() >= 10 && bitrateList.get(i).getFps() <= 30) {
                            preferIndex = i;
                            break;
                        }
                    }
                    if (preferIndex == -1) {
                        Log.d("SrCurve", "cannot use sr curve preferIndex " + preferIndex);
                        return null;
                    }
                    Log.d("SrCurve", "origin resolution " + resolution + " fps " + targetBitrate.getFps()
                            + ", use lower bitrate " + "resolution " + SuperResolutionStrategyConfigV2.getResolution(bitrateList.get(preferIndex).getQualityType(), bitrateList.get(preferIndex).getGearName())
                            + " fps " + bitrateList.get(preferIndex).getFps());
                }
                // The returned info keeps the selector's other fields but points at the list
                // entry, possibly the lower one picked above.
                result.selectedBitrate = bitrateList.get(preferIndex);
            }
        } else if (configV2.considerBitrate) {
            // The older SR mode only passes the bitrate list to the strategy and returns a null
            // result.
            strategy.checkCanUseLowerBitrateSR(model.getSourceId(), isUsePreRenderSR, (long) model.getDuration(),
                    model.getAspectRatio(), bitrateList);
        }
        return result;
    }

    /**
     * Sends one monitor log with the mismatch code, message and group id when the selector
     * reported a mismatch. When no rate settings are loaded, a code-7 exception is reported
     * instead. JSON errors are only printed.
     */
    private void reportBitrateNotMatchExceptionIfNeed(BitrateSelectResult bitrateResult, SimVideoUrlModel model) {
        try {
            BitrateNotMatchException exception = bitrateResult.notMatchException;
            if(RateSettingHolder.getInstance().getRateSettingsResponse() == null){
                exception = new BitrateNotMatchException(7,
                    "gear config is not init");
            }

            if (exception == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bitrate_not_match_code", exception.getCode());
            jsonObject.put("bitrate_not_match_msg", exception.getMessage());
            if (model != null) {
                jsonObject.put("group_id", model.getSourceId());
            }
            ISimKitService.get().getConfig().getMonitor().monitorCommonLog(TYPE_VIDEO_BITRATE_NOT_MATCH, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the selector's input from the speed (cast to int), the source id and, when the
     * experiment mode is 1 or 2, the video's bitrate factor through the matching setter. Other
     * modes leave the factor unset.
     */
    private Map<String, Object> getInputMap(Context context, SimVideoUrlModel model, double currentSpeed, BitrateCurve curve) {
        final int dashStrategy = PlayerExperiments.INSTANCE.getBitrateFactorMode();
        final float videoBitrateFactor =
                parseVideoBitrateFactor(model);

        SelectParams.Builder result = SelectParams.Builder.newBuilder()
            .setSpeed((int) currentSpeed);
        if(dashStrategy == 1){
            result.setBitrateFactor(videoBitrateFactor);
        }else if(dashStrategy == 2){
            result.setBitrateFactorV2(videoBitrateFactor);
        }

        Map<String, Object> map = result.build();
        map.put("source_id", model.getSourceId());
        // The AutoBitrateSet passed from doSelectBitrate arrives here as the curve. When there is
        // no curve, the key is removed so the selector never sees a curve entry.
        if (curve != null) {
            map.put("KEY_AUTO_BITRATE_SET", curve);
        } else {
            map.remove("KEY_AUTO_BITRATE_SET");
        }
        return map;
    }

    /**
     * Reads the "qprf" value from the model's JSON meta, defaulting to 1.0 when the model or meta
     * is missing or the key is absent. A parse failure crashes debug builds and otherwise returns
     * the value so far, usually 1.0.
     */
    public float parseVideoBitrateFactor(SimVideoUrlModel model) {
        float qprf = 1.0f;
        if (model != null) {
            try {
                String metaStr = model.getMeta();
                if (TextUtils.isEmpty(metaStr)) {
                    Log.e("getVideoBitrateFactor", "meta null!!");
                    return qprf;
                }
                JSONObject meta = new JSONObject(metaStr);
                String qprfStr = meta.optString("qprf", qprf + "");
                if (!TextUtils.isEmpty(qprfStr)) {
                    qprf = Float.parseFloat(qprfStr);
                }
            } catch (Exception e) {
                Log.e("getVideoBitrateFactor", "parse meta error!!");
                if (SimApiProvider.getAppConfig().isDebug()) {
                    // 调试环境下将 crash
                    throw new RuntimeException(e);
                }
                e.printStackTrace();
            }
        } else {
            Log.e("getVideoBitrateFactor", "meta null!!");
        }
        return qprf;
    }

    /**
     * Reads "sr_score" from the model's JSON meta. It returns 0 when the model, meta or key is
     * missing, and on a parse error outside debug builds. A debug build rethrows the error.
     */
    private float getVideoSrScore(SimVideoUrlModel model) {
        if (model != null) {
            try {
                String metaStr = model.getMeta();
                if (TextUtils.isEmpty(metaStr)) {
                    Log.e("SrCurve", "getVideoSrScore meta null!!");
                    return 0;
                }
                JSONObject meta = new JSONObject(metaStr);
                String score = meta.optString("sr_score", "");
                if (!TextUtils.isEmpty(score)) {
                    return Float.parseFloat(score);
                }
            } catch (Exception e) {
                Log.e("getVideoSrScore", "parse meta error!!");
                if (SimApiProvider.getAppConfig().isDebug()) {
                    // 调试环境下将 crash
                    throw new RuntimeException(e);
                }
                e.printStackTrace();
            }
        } else {
            Log.e("SrCurve", "getVideoSrScore meta null!!");
        }
        return 0;
    }

    /**
     * Converts the encoded cache size from bytes to whole units of 1024, so 5120 becomes 5.
     * Non-positive results become 0. It requires a non-null preload manager.
     */
    private int getCacheSize(String key) {
        final IVideoPreloadManager manager = VideoPreloadManagerProvider.getManager();
        long encodeCacheSize = manager.getEncodedCacheSize(key) / BYTE_UNIT_NUMBER;
        if (encodeCacheSize > 0) {
            return (int) encodeCacheSize;
        }
        return 0;
    }

    /**
     * Same as the two-argument form with no source id, which then only appears in logs.
     */
    public IResolution getProperResolution(ResolutionCatalog resolutionCatalog) {
        return getProperResolution(null, resolutionCatalog);
    }

    /**
     * Picks a DASH resolution by turning each catalog entry into a SimBitRate that carries only
     * its bitrate. That list goes through the same speed-based selector, and the chosen index maps
     * back to its resolution. It returns null when the catalog is null or empty, when no selector
     * can be created, or when the choice cannot be mapped back.
     */
    @Override public IResolution getProperResolution(String sourceId, ResolutionCatalog resolutionCatalog) {
        Log.d("dash_startup", "getProperResolution sourceId:" + sourceId);
        if(resolutionCatalog == null){
            return null;
        }

        int speed = (int) ISimKitService.get().getSpeedCalculator().getSpeed();
        // Uses the same last-speed substitution as doSelectBitrate, but here the substituted speed
        // is also the one reported in the result.
        if (ISimKitService.get().getConfig().getCommonConfig().isUseLastNetworkSpeed()) {
            if (speed <= 0.0) {
                speed = sLastNetworkSpeed > 0 ? sLastNetworkSpeed :
                    ISimKitService.get().getConfig().getCommonConfig().getLastNetworkSpeed();
                ISimKitService.get().getSpeedCalculator().setSpeed(speed);
            } else {
                sLastNetworkSpeed = speed;
            }
        }

        List<Pair<IResolution, Integer>> rawResolutionList = resolutionCatalog.getResolutionList();
        List<SimBitRate> originBitrateList = new ArrayList<>();
        final List<IResolution> resolutionList = new ArrayList<>();
        if(rawResolutionList != null){
            // Each catalog entry yields one SimBitRate and one resolution at the same index, and
            // getting the result back relies on these two lists staying parallel.
            for(Pair<IResolution, Integer> rawResolution : rawResolutionList){
                final SimBitRate simBitRate = new SimBitRate();
                simBitRate.setBitRate(rawResolution.second);
                originBitrateList.add(simBitRate);
                resolutionList.add(rawResolution.first);
            }
        }
        if(originBitrateList.size() == 0){
            return null;
        }

        BitrateSelectResult argResult = null;
        BitrateCurve lastSelectCurve = null;
        // A single entry is chosen directly without creating a selector, so no curve is recorded.
        if(originBitrateList.size() == 1){
            argResult = new BitrateSelectResult();
            argResult.selectedBitrate = originBitrateList.get(0);
        }else {
            VideoBitrateSelector selector = SimKitService.INSTANCE().createVideoBitrateSelector();
            if (selector == null) {
                return null;
            }
            argResult = selector.select(originBitrateList,
                SelectParams.Builder.newBuilder()
                    .setSpeed(speed)
                    .build());
            if(selector instanceof DynamicCurveSelectorWrapper) {
                lastSelectCurve = ((DynamicCurveSelectorWrapper)selector).getLastSelectCurve();
            }
        }

        if(argResult == null){
            return null;
        }

        int quality = BitrateConfig.getQuality();
        // The selector's choice is located by indexOf in the bitrate list, and that index picks
        // the resolution from the parallel list. A choice not found in the list gives -1 and a
        // null return.
        final int index = originBitrateList.indexOf(argResult.selectedBitrate);
        if(index >= 0 && index < resolutionList.size()){
            IResolution resolution = resolutionCatalog.selectResolution(resolutionList.get(index));
            Log.d("dash_startup", "getProperResolution result:" + resolution
                + ", orig resolution:" + resolutionList.get(index)
                + ", bitrate:" + argResult.selectedBitrate
                + ", with speed:" + speed
                + ", sourceId:" + sourceId);

            // Attaches every candidate bitrate, the chosen bitrate, the speed, the quality
            // setting, the "dash" reason and, when available, the curve parameters to the returned
            // resolution for reporting.
            List<Integer> allBitRates = new ArrayList<>();
            for (SimBitRate item : originBitrateList) {
                allBitRates.add(item.getBitRate());
            }
            resolution.allBitrates = allBitRates;
            if(argResult.selectedBitrate != null) {
                resolution.bitrate = argResult.selectedBitrate.getBitRate();
            }
            resolution.speed = speed;
            resolution.bitrateQuality = quality;
            resolution.changedReason = "dash";
            if(lastSelectCurve != null) {
                resolution.curveFirstParam = lastSelectCurve.getFirstParam();
                resolution.curveSecondParam = lastSelectCurve.getSecondParam();
                resolution.curveThirdParam = lastSelectCurve.getThirdParam();
                resolution.curveFourthParam = lastSelectCurve.getFourthParam();
                resolution.curveMinBitrate = lastSelectCurve.getMinBitrate();
            }
            return resolution;
        }
        return null;
    }
}
