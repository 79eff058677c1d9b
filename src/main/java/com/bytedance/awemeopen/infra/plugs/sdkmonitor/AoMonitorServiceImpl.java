/*
 * Factory for AoMonitorReporter. Each createMonitor call builds a new AoSdkMonitor, whose
 * constructor registers the URLs and sets up monitoring for the given appId straight away.
 */
package com.bytedance.awemeopen.infra.plugs.sdkmonitor;

import android.content.Context;

import com.bytedance.awemeopen.servicesapi.monitor.AoMonitorReporter;
import com.bytedance.awemeopen.servicesapi.monitor.AoMonitorService;

import java.util.List;

import org.json.JSONObject;

public class AoMonitorServiceImpl implements AoMonitorService {
    @Override
    public AoMonitorReporter createMonitor(Context context, String appId, JSONObject params, List<String> reportUrl) {
        return new AoSdkMonitor(context, appId, params, reportUrl);
    }
}
