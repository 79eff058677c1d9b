package com.ss.android.ugc.aweme.simreporter.service;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;
import com.ss.android.ugc.aweme.simreporter.api.ISimReporterConfig;

/**
 * The service play events are reported through.
 */
public interface IPlayerEventReportService {
    enum ReporterType {
        DT
    }

    void setConfig(ISimReporterConfig config);

    /**
     * The reporter of a type is the service registered under its name (none when it is not in the app).
     */
    final class Factory {
        private Factory() {
        }

        public static IPlayerEventReportService create(ReporterType type) {
            return SimServiceManager.getService(SimServiceManager.ServiceClassNames.SIM_DT_REPORT_SERVICE);
        }
    }
}
