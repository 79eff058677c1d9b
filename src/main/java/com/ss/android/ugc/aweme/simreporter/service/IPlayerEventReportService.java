package com.ss.android.ugc.aweme.simreporter.service;

/**
 * The service play events are reported through.
 */
public interface IPlayerEventReportService {
    enum ReporterType {
        DT
    }
}
