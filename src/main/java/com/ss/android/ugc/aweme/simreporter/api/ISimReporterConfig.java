/*
 * Settings that the player-event reporter reads through config injection. Each method has a
 * default, so an implementation overrides only what differs; the reporter receives this object
 * through setConfig when it is created.
 */
package com.ss.android.ugc.aweme.simreporter.api;

import com.ss.android.ugc.aweme.simreporter.service.IPlayerEventReportService;

public interface ISimReporterConfig extends com.ss.android.ugc.playerkit.injector.InjectedConfig {

  default IPlayerEventReportService.ReporterType getReporterType(){
    return IPlayerEventReportService.ReporterType.DT;
  }

  default Boolean isReportEnabled(){
    return true;
  }

  default Boolean isDebugEnabled(){
    return false;
  }

  default int getQueueSize(){
    return 200;
  }

  default int getBatchSize(){
    return 200;
  }

  default int getRetryCount(){
    return 10;
  }
}
