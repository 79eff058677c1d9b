/*
 * Static registry for three pluggable services used by the ad web view code. Callers install
 * implementations with the setters, and each getter falls back to a default when nothing was set.
 * State lives in static fields with no synchronization, so it is shared process-wide, and a setter
 * called later replaces whatever a getter had stored.
 */
package com.ss.android.adwebview;

/**
 * 外部服务
 *
 * 广告SDK需要依赖的其他服务
 */
public class AdServiceLocator {
    private static com.ss.android.adwebview.service.ContainerBridgeModule appService;
    private static com.ss.android.adwebview.service.StatsService statsService;
    private static com.ss.android.adwebview.service.DownloadService downloadService;

    public static void setAppService(com.ss.android.adwebview.service.ContainerBridgeModule appService) {
        AdServiceLocator.appService = appService;
    }

    public static com.ss.android.adwebview.service.ContainerBridgeModule getAppService() {
        // Unlike the other two getters, this one does not store its default, so each call made
        // with no installed service builds a new DefaultContainerBridgeModule.
        if (AdServiceLocator.appService == null) {
            return new com.ss.android.adwebview.service.DefaultContainerBridgeModule();
        }

        return AdServiceLocator.appService;
    }

    public static void setStatsService(com.ss.android.adwebview.service.StatsService statsService) {
        AdServiceLocator.statsService = statsService;
    }

    public static com.ss.android.adwebview.service.StatsService getStatsService() {
        // Lazy default: the first call stores a DefaultStatsService, and later calls return that
        // same instance until a setter replaces it.
        if (AdServiceLocator.statsService == null) {
            AdServiceLocator.statsService = new com.ss.android.adwebview.service.DefaultStatsService();
        }

        return AdServiceLocator.statsService;
    }

    public static void setDownloadService(com.ss.android.adwebview.service.DownloadService downloadService) {
        AdServiceLocator.downloadService = downloadService;
    }

    public static com.ss.android.adwebview.service.DownloadService getDownloadService() {
        if (AdServiceLocator.downloadService == null) {
            AdServiceLocator.downloadService = new com.ss.android.adwebview.service.DefaultDownloadService();
        }

        return AdServiceLocator.downloadService;
    }
}
