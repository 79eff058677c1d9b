package com.bytedance.awemeopen.servicesapi.event;

import com.bytedance.bdp.bdpbase.service.BdpService;

import org.json.JSONObject;

/**
 * Sends the SDK's analytics events through the host.
 */
public interface AoEventService extends BdpService {
    void sendEvent(String eventName, JSONObject params);

    JSONObject processEvent(String eventName, JSONObject params);

    void setIsolateCommonParams(AoEventServiceCallback callback);

    AoEventServiceCallback getIsolateCommonParams();

    void setReportEnabled(boolean reportEnabled);
}
