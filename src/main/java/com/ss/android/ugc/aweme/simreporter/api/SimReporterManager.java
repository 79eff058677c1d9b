/*
 * Lazily builds one process-wide player-event reporter. The first getReporter call looks up an
 * injected ISimReporterConfig and falls back to DefaultSimReporterConfig. It then asks the service
 * factory for the configured reporter type and hands the reporter the config; later calls return
 * the same instance.
 */
package com.ss.android.ugc.aweme.simreporter.api;

import com.ss.android.ugc.aweme.simreporter.service.IPlayerEventReportService;
import com.ss.android.ugc.playerkit.injector.InjectedConfigManager;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

public class SimReporterManager {

  private static ISimReporterConfig config = null;

  private static IPlayerEventReportService reporter = null;

  public synchronized static IPlayerEventReportService getReporter() {
    if (config == null) {
      config = InjectedConfigManager.getConfig(ISimReporterConfig.class);
      //set a default config
      if (config == null) {
        config = new DefaultSimReporterConfig();
      }
    }
    if (config == null) {
      if (SimApiProvider.getAppConfig().isDebug()) {
        throw new RuntimeException("SimReporterService getInstance NULL.");
      } else {
        SimApiProvider.getMonitor().ensureNotReachHere(new Exception(), "SimReporterService getInstance NULL.");
      }
    }
    // The reporter is built only once, so a later setConfig only replaces the static field and
    // never reaches an existing reporter.
    if (reporter == null) {
      reporter = IPlayerEventReportService.Factory.create(config.getReporterType());
      reporter.setConfig(config);
    }
    return reporter;
  }

  public static void setConfig(ISimReporterConfig config1) {
    config = config1;
  }
}
