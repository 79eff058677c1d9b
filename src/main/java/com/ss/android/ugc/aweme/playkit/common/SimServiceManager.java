/*
 * Keeps a process-wide registry of service singletons keyed by fully qualified class name.
 * getService loads the named class by reflection on first request, creates it with its no-arg
 * constructor and caches it, so later calls for the same name return that instance. dumpServices
 * renders the cache as text for debugging. The class holds only static state and cannot be
 * instantiated.
 */
package com.ss.android.ugc.aweme.playkit.common;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SimServiceManager {

    private static final String TAG = "SimServiceManager";

    /**
     * Class names to pass to getService; each named class must be loadable and have an accessible
     * no-arg constructor.
     */
    public interface ServiceClassNames {
        String SIM_KIT_SERVICE = "com.ss.android.ugc.aweme.simkit.SimKitService";
        String TT_SIM_PLAYER_SERVICE = "com.ss.android.ugc.aweme.video.simplayer.tt.TTSimPlayerServiceImpl";
        String TT_CROP_SIM_PLAYER_SERVICE = "com.ss.android.ugc.aweme.video.simplayer.ttcrop.TTCropSimPlayerServiceImpl";
        String EXO_SIM_PLAYER_SERVICE = "com.ss.android.ugc.aweme.video.simplayer.exo.ExoSimPlayerServiceImpl";
        String VIDEO_PRELOAD_MANAGER =  "com.ss.android.ugc.aweme.video.preload.VideoPreloadManager";
        String VIDEO_PRELOAD_MANAGER_V2 =  "com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerV2";
        String ENGINE_PRELOADER =  "com.ss.android.ugc.aweme.video.preload.enginepreloader.EnginePreloader";
        String VIDEO_CACHE_PRELOADER = "com.ss.android.ugc.aweme.video.preload.VideoCachePreloader";
        String DT_BITRATE_SELECTOR_SERVICE = "com.ss.android.ugc.aweme.bitrateselector.impl.DTBitrateSelectorServiceImpl";
        String CLOUD_BITRATE_SELECTOR_SERVICE = "com.ss.android.ugc.aweme.bitrateselector.impl.simbitrateselecotr_impl_cloud.CloudBitrateSelectorServiceImpl";
        String DT_SPEED_PREDICTOR_SERVICE = "com.ss.android.ugc.aweme.speedpredictor.impl.DTSpeedPredictorServiceImpl";
        String CLOUD_SPEED_PREDICTOR_SERVICE = "com.ss.android.ugc.aweme.speedpredictor.cloudimpl.CloudSpeedPredictorServiceImpl";
        String CLOUD_SPEED_PREDICTOR_SERVICE_2 = "com.ss.android.ugc.aweme.speedpredictor.cloudimpl2.CloudSpeedPredictorServiceImpl";
        String PLAYER_REPORT_SERVICE = "com.ss.android.ugc.aweme.playereventreporter.service.PlayerReportServiceWrapper";
        String SIM_DT_REPORT_SERVICE = "com.ss.android.ugc.aweme.simreporterdt.SimDtReportService";
        String CONVIA_REPORT_SERVICE = "com.ss.android.ugc.aweme.simreporterconvia.ConviaReportService";
        String CONFIG_PICKER_SERVICE = "com.ss.android.ugc.aweme.playerkit.configpickerimpl.ConfigPickerService";
    }

    /**
     * Holds at most one instance per class name; a ConcurrentHashMap, so the cast in getService
     * succeeds.
     */
    private static final Map<String, Object> services = new ConcurrentHashMap<>();

    private SimServiceManager(){
    }

    /**
     * Builds "services:{" followed by each name, a colon and the instance's toString(), then "}";
     * iteration runs alongside concurrent inserts without failing.
     */
    public static String dumpServices(){
        Iterator<String> iterator = services.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        sb.append("services:");
        sb.append("{");
        while (iterator.hasNext()){
            String name = iterator.next();
            sb.append(name);
            sb.append(":");
            sb.append(services.get(name));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * The cast to T is unchecked because of erasure, so a wrong target type fails at the caller's
     * assignment, not in here.
     */
    public static <T> T getService(String serviceName){
        try {
            ConcurrentMap<String, Object> cache = (ConcurrentMap<String, Object>) services;
            Object service = cache.get(serviceName);
            if (service == null){
                // Two threads can both reach this line for the same name; both create an instance,
                // but putIfAbsent keeps only the first stored one, and each thread returns that
                // one.
                Object created = Class.forName(serviceName).newInstance();
                Object prior = cache.putIfAbsent(serviceName, created);
                service = prior != null ? prior : created;
            }
            //noinspection unchecked
            return (T)service;
        } catch (Exception e){
            // Any failure, such as a missing class, no usable constructor or a throwing
            // constructor, is logged and yields null; nothing is cached, so the next call tries
            // again.
            Log.d(TAG, "Get service error!!!!", e);
            return null;
        }
    }
}
