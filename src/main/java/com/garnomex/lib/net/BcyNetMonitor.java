/*
 * Reports API outcomes to MonitorUtils and one other sink, as JSON built here: per-endpoint status
 * and duration, and error status, message and path. Each reporter first offers the call to
 * PatchProxy and stops if it reports isSupported. monitorApiService also drops calls whose
 * duration fails isValidDuration. The first two reporters swallow every Throwable, so a bad
 * request or response only means nothing is sent.
 */
package com.garnomex.lib.net;

import android.net.Uri;

import com.garnomex.lib.net.response.BaseResponse;
import com.bytedance.apm.b_2;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BcyNetMonitor {


    private static final String BCY_API_SERVICE = "bcy_api_service";
    /**
     * Equals 30000 in whatever unit callers pass as duration; isValidDuration accepts values up to
     * this one inclusive.
     */
    private static final long MAX_VALID_DURATION = 30*1000;

    public static ChangeQuickRedirect changeQuickRedirect;


    public static void monitorApiService(Request request, BaseResponse baseResponse, long duration) {
        if (PatchProxy.proxy(new Object[]{request, baseResponse, new Long(duration)}, null,
                changeQuickRedirect, true, 23985).isSupported || !isValidDuration(duration)) {
            return;
        }

        try {
            // A null request or response throws here and is swallowed by the catch, so nothing is
            // reported.
            int code = baseResponse.getStatus();
            // Example: path "/api/list" becomes "_api_list". That gives the keys
            // "status___api_list" and "duration___api_list".
            String apiKey = request.getPath().replace("/", "_");
            String message = baseResponse.getMessage();

            JSONObject extras = new JSONObject();
            extras.put("url", request.getUrl());
            extras.put("message", message);
            extras.put("api_key", apiKey);
            extras.put("req_id", baseResponse.getRequestID());

            JSONObject statusAndDurationJson = new JSONObject();
            String statusKey = String.format("status__%s", apiKey);
            String durationKey = String.format("duration__%s", apiKey);
            statusAndDurationJson.put(statusKey, code);
            statusAndDurationJson.put(durationKey, duration);
            // The duration is stored twice, under the endpoint-specific key and under a plain key
            // shared by all endpoints.
            statusAndDurationJson.put("duration", duration);
            if (Logger.debug()) {
                Logger.d("BcyNetMonitor", BCY_API_SERVICE + " " + code + " " + statusAndDurationJson + " " + extras);
            }
            MonitorUtils.monitorStatusAndDuration(BCY_API_SERVICE, code, statusAndDurationJson, extras);
        } catch (Throwable e) {
        }

    }

    private static final String BCY_API_ERROR_MESSAGE_NEW = "api_error_message_new";
    private static final String BCY_API_ERROR_MESSAGE = "api_error_message";

    public static void monitorApiErrorMessage(BCYResult response, BCYDataError bcyDataError) {
        if (PatchProxy.proxy(new Object[]{response, bcyDataError}, null, changeQuickRedirect,
                true, 23986).isSupported) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("status", bcyDataError.status);
            json.put("message", bcyDataError.message);
            String path = "";
            // The path stays empty when there is no raw response. Otherwise it is only the path
            // part of the response URL, without host or query.
            Response version = response.getRawResponse();
            if (version != null) {
                Uri uri = Uri.parse(version.getUrl());
                path = uri.getPath();
            }
            json.put("path", path);
            if (Logger.debug()) {
                Logger.d("BcyNetMonitor", BCY_API_ERROR_MESSAGE + ": " + bcyDataError.status + " " + bcyDataError.message + " " + path);
            }
            MonitorUtils.monitorEvent(BCY_API_ERROR_MESSAGE, json, null, null);
        } catch (Throwable e) {
        }
    }

    //以"path:status:message"作为key的形式上报
    public static void monitorApiErrorMessageNew(String path, int status, String message) {
        if (PatchProxy.proxy(new Object[]{path, new Integer(status), message}, null, changeQuickRedirect,
                true, 23984).isSupported) {
            return;
        }
        JSONObject info = new JSONObject();
        StringBuilder stringBuilder = new StringBuilder();
        // Example: path "/a", status 5 and message "x" give the key "/a:5:x". A null path or
        // message is appended as the text "null".
        stringBuilder.append(path).append(":").append(status).append(":").append(message);
        try {
            // The value is a constant; all the information is in the key.
            info.put(stringBuilder.toString(), "hi");
        } catch (JSONException e) {}
        // Sent even if the put failed, leaving info empty. This call is outside any try, so its
        // exceptions reach the caller.
        b_2.a(BCY_API_ERROR_MESSAGE_NEW, 1, info, null, null);
    }

    public static boolean isValidDuration (long duration) {
        // Zero and negatives are rejected, as is anything above the limit; for example, 30000
        // passes and 30001 fails.
        return 0 < duration && duration <= MAX_VALID_DURATION;
    }

}
