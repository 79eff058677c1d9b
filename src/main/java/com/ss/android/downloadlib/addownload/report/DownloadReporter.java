/*
 * Builds a JSON object of download-environment facts (storage space and OS details). Each part is
 * gated by its own settings flag. A master flag can return an empty object before any part runs.
 */
package com.ss.android.downloadlib.addownload.report;

import com.ss.android.downloadlib.addownload.AppDownloadConfig;
import com.ss.android.downloadlib.util.StorageUtils;
import com.ss.android.socialbase.appdownloader.util.PureModeUtils;
import com.ss.android.socialbase.appdownloader.util.RomUtils;

import org.json.JSONObject;

/**
 * 构造下载相关的上报信息
 */
public class DownloadReporter {
    private DownloadReporter() {
    }

    /**
     * 构造上报信息
     * 决定上报的内容和构造上报信息并输出
     *
     * @return 上报信息的json
     */
    public static JSONObject buildReport() {
        JSONObject result = new JSONObject();
        // report_download_info must equal 1, else nothing is collected.
        JSONObject config = AppDownloadConfig.getSettingsJson();
        //若总体上报开关不为1 则直接返回空的json，不进行后续判断
        if (config.optInt("report_download_info", 0) != 1) {
            return result;
        }
        addSpaceInfo(config, result);
        addOsInfo(config, result);
        return result;
    }

    private static void addSpaceInfo(JSONObject config, JSONObject result) {
        if (config.optInt("report_space_info", 0) != 1) return;
        // Integer division floors to whole megabytes, e.g. 1,572,863 bytes gives 1 MB.
        long availableSize = StorageUtils.getAvailableSpace(0L);
        long availableMB = availableSize / (1024 * 1024);
        int availableLimit = config.optInt("report_download_info_min_available_size", 0);
        //如果mb标准大于0，且当前可用容量不小于mb标准，则不进行上报
        if (availableLimit > 0 && availableMB >= availableLimit) {
            return;
        }
        // An exception stops the step but keeps any key already written into result.
        try {
            result.putOpt("su", StorageUtils.formatSize(availableSize));
            // Total space is added only when a storage info provider is configured; su alone is
            // reported otherwise.
            if (AppDownloadConfig.getStorageInfoProvider() != null) {
                result.putOpt("sc", StorageUtils.formatSize(AppDownloadConfig.getStorageInfoProvider().getTotalSpace()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addOsInfo(JSONObject config, JSONObject result) {
        if (config.optInt("report_os_info", 0) != 1) return;
        try {
            // Encoded as 1 when pure mode is on and 2 otherwise, so absence of the key means the
            // flag was off.
            result.putOpt("pure_mode", PureModeUtils.isPureModeEnabled(AppDownloadConfig.getContext()) ? 1 : 2);
            result.putOpt("os", RomUtils.getOsInfo());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
