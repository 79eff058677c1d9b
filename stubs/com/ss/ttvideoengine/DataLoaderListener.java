/*
 * Stand-in for the vendor video engine's data loader (not rebuilt): what the host tells the loader
 * (the play-information URL, headers) and hears from it (progress, logs, errors).
 */
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.DataLoaderCDNLog;
import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public interface DataLoaderListener {
    boolean loadLibrary(String name);

    String apiStringForFetchVideoModel(Map<String, String> infoList, String videoId, Resolution resolution);

    String authStringForFetchVideoModel(String videoId, Resolution resolution);

    String getCheckSumInfo(String fileKey);

    HashMap<String, String> getCustomHttpHeaders(String url);

    void onLoadProgress(DataLoaderHelper.DataLoaderTaskLoadProgress loadProgress);

    void onLogInfo(int what, String logType, JSONObject log);

    void onLogInfoToMonitor(int what, String logType, JSONObject log);

    void onNotify(int what, long code, long parameter, String info);

    void onNotifyCDNLog(JSONObject log);

    void onNotifyCDNLog(DataLoaderCDNLog log);

    void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo progressInfo);

    void dataLoaderError(String videoId, int errorType, Error error);
}
