/*
 * A factory for reporters: each createMonitor call takes an app id, params and report URLs and
 * yields an AoMonitorReporter.
 */
package com.bytedance.awemeopen.servicesapi.monitor;

import android.content.Context;

import com.bytedance.bdp.bdpbase.service.BdpService;

import java.util.List;
import org.json.JSONObject;

/**
 * Creates monitors for the SDK.
 */
public interface AoMonitorService extends BdpService {
    AoMonitorReporter createMonitor(Context context, String appId, JSONObject params, List<String> reportUrl);
}
