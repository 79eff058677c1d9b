/*
 * Wraps the SDKMonitor instance for one app id and forwards monitoring reports to it. The
 * constructor registers the caller's config URLs and a one-entry default report list for appId. It
 * then calls initMonitor with the context, params and an extended-params callback, and only
 * afterwards asks getInstance for the monitor. Each report and flush method passes its arguments
 * through unchanged. Each one does nothing when no monitor was obtained.
 */
package com.bytedance.awemeopen.infra.plugs.sdkmonitor;

import android.content.Context;

import com.bytedance.awemeopen.servicesapi.monitor.AoMonitorReporter;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AoSdkMonitor implements AoMonitorReporter {
    /**
     * Null when getInstance returned no monitor. Every method below checks it, so calls are then
     * dropped quietly instead of throwing.
     */
    private SDKMonitor monitor;

    public AoSdkMonitor(Context context, String appId, JSONObject params, List<String> reportUrl) {
        SDKMonitorUtils.setConfigUrl(appId, reportUrl);
        // A fresh list is built for every AoSdkMonitor and holds a single fixed default report
        // address.
        List<String> defaultReportUrl = new ArrayList<>();
        defaultReportUrl.add("https://monitor.example/monitor/collect/");
        SDKMonitorUtils.setDefaultReportUrl(appId, defaultReportUrl); //设置默认的上报地址
        // Both callbacks return null, so this wrapper supplies no session id and no common params.
        SDKMonitor.IGetExtendParams iGetExtendParams = new SDKMonitor.IGetExtendParams() {

            @Override
            public String getSessionId() {
                return null;
            }

            @Override
            public Map<String, String> getCommonParams() {
                return null;
            }
        };
        SDKMonitorUtils.initMonitor(context, appId, params, iGetExtendParams);
        monitor = SDKMonitorUtils.getInstance(appId);
    }

    /**
     * Each report method maps one-to-one onto the SDKMonitor method of matching name. For example,
     * reportStatusRate("feed_load", 0, extra) reaches monitorStatusRate with the same three
     * values.
     */
    @Override
    public void reportStatusAndDuration(String serviceName, int status, JSONObject extraStatus, JSONObject extraValue) {
        if (monitor != null) {
            monitor.monitorStatusAndDuration(serviceName, status, extraStatus, extraValue);
        }
    }

    @Override
    public void reportStatusRate(String serviceName, int status, JSONObject extraStatus) {
        if (monitor != null) {
            monitor.monitorStatusRate(serviceName, status, extraStatus);
        }
    }

    @Override
    public void reportDuration(String serviceName, JSONObject extraStatus, JSONObject extraValue) {
        if (monitor != null) {
            monitor.monitorDuration(serviceName, extraStatus, extraValue);
        }
    }

    @Override
    public void reportEvent(String eventName, JSONObject extra, JSONObject extraStatus, JSONObject extraValue) {
        if (monitor != null) {
            monitor.monitorEvent(eventName, extra, extraStatus, extraValue);
        }
    }

    @Override
    public void reportSla(Long t, Long t0, String serviceName, String props, String message, int code, JSONObject extraInfo) {
        if (monitor != null) {
            monitor.monitorSLA(t, t0, serviceName, props, message, code, extraInfo);
        }
    }

    @Override
    public void reportApiError(Long t, Long t0, String serviceName, String props, String message, int code, JSONObject extraInfo) {
        if (monitor != null) {
            monitor.monitorApiError(t, t0, serviceName, props, message, code, extraInfo);
        }
    }

    /**
     * flushBuffer and flushReport are separate calls on the monitor. This class never invokes
     * either on its own, so callers decide when to call them.
     */
    @Override
    public void flushBuffer() {
        if (monitor != null) {
            monitor.flushBuffer();
        }
    }

    @Override
    public void flushReport() {
        if (monitor != null) {
            monitor.flushReport();
        }
    }

    @Override
    public void reportCommonLog(String serviceName, JSONObject object) {
        if (monitor != null) {
            monitor.monitorCommonLog(serviceName, object);
        }
    }

}
