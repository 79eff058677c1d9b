/*
 * Network monitor callback that turns each finished request into monitoring reports. The
 * six-argument a handles failures: it derives a status code from the throwable and the remote IP,
 * then sends both an API-error report and an SLA report. The five-argument a handles successes and
 * sends only an SLA report with status 200. Both skip durations that BcyNetMonitor rejects, and
 * include the remote IP only after privacy consent. Both use fillTimings to add the request's
 * timing details to a JSON object. Any exception during reporting is swallowed, so a reporting
 * failure does not reach the network layer.
 */
package com.garnomex.commonbiz.service.monitor;

import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BcyNetMonitor;
import com.garnomex.lib.net.hook.NetErrorUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.c_2;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.http.RequestContext;

import org.json.JSONException;
import org.json.JSONObject;

public class NetMonitorHook implements c_2.i<HttpRequestInfo> {
    @Override
    public void a(long duration, long sendTime, String url, String castId, HttpRequestInfo info, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{new Long(duration), new Long(sendTime), url, castId, info, throwable}, this, changeQuickRedirect, false, 20510).isSupported) {
            return;
        }

        if (!BcyNetMonitor.isValidDuration(duration)) { // 数据无效，直接不上报
            return;
        }

        try {

            // Lowercasing makes the reported path case-insensitive. A null url throws here and is
            // swallowed by the catch below, so nothing is reported.
            String path = url.toLowerCase();
            // The IP is passed as a one-element array, so checkHttpRequestException receives a
            // slot it can read and write. Whatever the slot holds afterwards is what gets
            // reported. It starts null when info is null or consent is missing.
            String[] remoteIP = new String[1];

            boolean privacyAgreed = CMC.getService(IStageService.class).isPrivacyAgreed();
            if (info != null && privacyAgreed) {
                remoteIP[0] = info.remoteIp;
            }
            // The status code is derived from the throwable and IP, not from an HTTP response.
            int statusCode = NetErrorUtils.checkHttpRequestException(throwable, remoteIP);

            JSONObject timings = new JSONObject();
            // The exception text is put before fillTimings, so it is present even when info is
            // null and nothing else is added.
            timings.put("ex", throwable.toString());
            fillTimings(info, timings, duration);

            if (Logger.debug())
                Logger.d("BcyMonitorProcessHook", "【monitorApiError】" + Thread.currentThread().getName() + "\n"
                        + " | duration = " + duration + " | " + " sendTime = " + sendTime + " | "
                        + " traceCode = " + castId + " | " + " url = " + path + " | " + " remoteIp = "
                        + remoteIP[0] + " | " + " status = " + statusCode + " | "
                        + " exception = " + throwable.toString() + " | " + '\n'
                        + " json = " + timings.toString());

            // Failures reach both reports with the same status and JSON, while successes reach
            // only monitorSLA.
            MonitorUtils.monitorApiError(duration, sendTime, path, remoteIP[0], castId, statusCode, timings);
            MonitorUtils.monitorSLA(duration, sendTime, path, remoteIP[0], castId, statusCode, timings);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void a(long duration, long sendTime, String url, String castId, HttpRequestInfo info) {
        if (PatchProxy.proxy(new Object[]{new Long(duration), new Long(sendTime), url, castId, info}, this, changeQuickRedirect, false, 20508).isSupported) {
            return;
        }

        if (!BcyNetMonitor.isValidDuration(duration)) { // 数据无效，直接不上报
            return;
        }

        try {
            String path = url.toLowerCase();
            // Unlike the failure path, the IP here defaults to an empty string, not null.
            String remoteIP = "";
            boolean privacyAgreed = CMC.getService(IStageService.class).isPrivacyAgreed();
            if (info != null && privacyAgreed) {
                remoteIP = info.remoteIp;
            }

            JSONObject timings = new JSONObject();
            fillTimings(info, timings, duration);

            if (Logger.debug())
                Logger.d("BcyMonitorProcessHook", "【monitorApiOk】" + Thread.currentThread().getName() + '\n'
                        + " | duration = " + duration + " | " + " sendTime = " + sendTime + " | "
                        + " remoteIP = " + remoteIP + " | " + " traceCode = " + castId + " | " + " url = " + path + " | "
                        + '\n' + " json = " + timings.toString());

            // Success is always reported with a fixed status of 200.
            MonitorUtils.monitorSLA(duration, sendTime, path, remoteIP, castId, 200, timings);
        } catch (Throwable ignored) {
        }
    }

    private void fillTimings(HttpRequestInfo info, JSONObject timings, long duration) {
        if (PatchProxy.proxy(new Object[]{info, timings, new Long(duration)}, this, changeQuickRedirect, false, 20509).isSupported) {
            return;
        }
        // With null info or timings, the JSON is left exactly as the caller built it.
        if (info != null && timings != null) {
            // A JSONException stops filling partway: keys already put stay, and later ones are
            // skipped.
            try {
                timings.put("http_client_type", info.httpClientType);
                timings.put("requestStart", info.requestStart);
                timings.put("responseBack", info.responseBack);
                timings.put("completeReadResponse", info.completeReadResponse);
                timings.put("requestEnd", info.requestEnd);
                timings.put("recycleCount", info.recycleCount);
                // Type 0 gets the full per-phase breakdown plus byte counts. Type 1 records only
                // the caller's overall duration as timing_total. Any other type is just labelled
                // unknown.
                if (info.httpClientType == 0) { // 是cronet请求
                    timings.put("client_type", "cronet");
                    timings.put("timing_dns", info.dnsTime);
                    timings.put("timing_connect", info.connectTime);
                    timings.put("timing_ssl", info.sslTime);
                    timings.put("timing_send", info.sendTime);
                    timings.put("timing_waiting", info.ttfbMs);
                    timings.put("timing_receive", info.receiveTime);
                    timings.put("timing_total", info.totalTime);
                    timings.put("timing_isSocketReused", info.isSocketReused);
                    timings.put("timing_totalSendBytes", info.sentByteCount);
                    timings.put("timing_totalReceivedBytes", info.receivedByteCount);

                    // Consent is checked again here, so the IP reaches the JSON only with consent,
                    // matching the callers.
                    if (CMC.getService(IStageService.class).isPrivacyAgreed()) {
                        timings.put("timing_remoteIP", info.remoteIp);
                    }

                    if (info.requestLog != null) {
                        timings.put("request_log", info.requestLog);
                    }
                    if (info.reqContext != null) {
                        timings.put("requestHeader", info.reqContext.headers);
                    }
                } else if (info.httpClientType == 1) { // 是ok3请求
                    timings.put("client_type", "ok3");
                    timings.put("timing_total", duration);
                } else { // 未知
                    timings.put("client_type", "unknown");
                }

                // extraInfo is added for any client type whenever it is present.
                if (info.extraInfo != null) {
                    timings.put("req_info", info.extraInfo);
                }

                // The download flag is written for every client type, after the type-specific
                // fields.
                timings.put("download", info.downloadFile);
            } catch (JSONException ignored) {
            }
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
