/*
 * Host services that a speed calculator needs: app and device identity, region, language, network
 * type, a file downloader, an executor and the debug flag.
 */
package com.ss.android.ugc.aweme.speedpredictor.api;

import java.util.concurrent.ExecutorService;

public interface SpeedHost {

    String getAppId();

    String getDeviceId();

    String getRegion();

    String getLanguage();

    String getNetworkType();

    int getVersionCode();

    String getChannel();

    boolean downloadFile(String filePath, String fileParent, String fileName) throws Exception;

    ExecutorService getExecutor();

    boolean isDebug();
}
