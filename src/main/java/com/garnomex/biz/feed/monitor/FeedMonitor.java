/*
 * Reports feed list outcomes, load times, mute status and first-launch retry conditions to
 * monitoring. Each public method builds JSON fields named after the tab or condition and hands
 * them to MonitorUtils or b_2.a. JSON errors are caught and printed rather than passed to the
 * caller, and debug logs are written only when Logger.debug() is on.
 */
package com.garnomex.biz.feed.monitor;

import com.garnomex.lib.base.monitor.MonitorBase;
import com.garnomex.lib.net.BcyNetMonitor;
import com.garnomex.lib.net.state.NetworkStateManager;
import com.bytedance.apm.b_2;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedMonitor {
    private static final String TAG = "FeedMonitor";
    public static ChangeQuickRedirect quickRedirect;


    public static void reportListSuccess(String tabName
    ) {
        if (PatchProxy.proxy(new Object[]{tabName}, null, quickRedirect, true, 5761).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current_page", tabName);
            // For tabName "hot" this gives {"current_page":"hot","bcy_view_item_list_hot":1}, and
            // the same status 1 goes to the monitor call with an empty extra object.
            jsonObject.put("bcy_view_item_list_" + tabName, SUCCESS_STATUS);
            JSONObject extra = new JSONObject();
            if (Logger.debug()) {
                Logger.d(TAG, String.format("showListSuccess %s %s", SUCCESS_STATUS, jsonObject));
            }
            MonitorUtils.monitorStatusAndDuration("bcy_view_item_list", SUCCESS_STATUS, jsonObject, extra);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportListFail(String tabName, int status, String errorMsg
    ) {
        if (PatchProxy.proxy(new Object[]{tabName, status, errorMsg}, null, quickRedirect, true, 5759).isSupported) {
            return;
        }
        // With a network connection the caller's status is used with flag 0; without one the
        // caller's status is ignored and SUCCESS_STATUS is combined with flag 200000000, so
        // offline failures report a different value from server errors.
        int resultStatus = NetworkStateManager.INSTANCE.isNetworkAvailable() ? MonitorBase.getStatusWithFlag(status, 0) :
                MonitorBase.getStatusWithFlag(SUCCESS_STATUS, 200000000);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current_page", tabName);
            jsonObject.put("bcy_view_item_list_" + tabName, resultStatus);

            JSONObject extra = new JSONObject();
            // The error message goes only into the extra object, apart from the status fields.
            extra.put("error", errorMsg);
            if (Logger.debug()) {
                Logger.d(TAG, String.format("showListFail %s %s %s", resultStatus, jsonObject, extra));
            }
            MonitorUtils.monitorStatusAndDuration("bcy_view_item_list", resultStatus, jsonObject, extra);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Status 1 marks success in reportListSuccess and is the base status for offline failures in
     * reportListFail.
     */
    private static final int SUCCESS_STATUS = 1;
    private static final String MUTE_FEED_KEY = "mute_feed";

    public static void reportMuteFeed(int status) {
        if (PatchProxy.proxy(new Object[]{status}, null, quickRedirect, true, 5760).isSupported) {
            return;
        }
        // Passes the caller's status under MUTE_FEED_KEY with every other argument null.
        b_2.a(MUTE_FEED_KEY, status, null, null, null);
    }

    public static void reportListTime(String tabName, long time) {
        if (PatchProxy.proxy(new Object[]{tabName, time}, null, quickRedirect, true, 5762).isSupported) {
            return;
        }
        // Durations that BcyNetMonitor does not accept are dropped without any report.
        if (!BcyNetMonitor.isValidDuration(time)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // For tab "hot" and time 350 this gives {"time_of_hot":350}, passed between two null
            // JSON arguments.
            jsonObject.put("time_of_" + tabName, time);
            b_2.a("bcy_view_item_list_time", (JSONObject) null, jsonObject, (JSONObject) null);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportFirstLaunchRetry(boolean isDidGet, boolean isOaidGet, boolean isImeiGet
    , boolean isTouched, boolean isLoading, boolean isRetry) {
        // Each boolean is boxed as a Byte of 1 or 0 for the proxy call; the JSON below uses the
        // same 1/0 encoding.
        if (PatchProxy.proxy(new Object[]{new Byte(isDidGet ? (byte) 1 : (byte) 0), new Byte(isOaidGet ? (byte) 1 : (byte) 0),
                new Byte(isImeiGet ? (byte) 1 : (byte) 0), new Byte(isTouched ? (byte) 1 : (byte) 0),
                new Byte(isLoading ? (byte) 1 : (byte) 0), new Byte(isRetry ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 5758).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_did_get", isDidGet ? 1 : 0);
            jsonObject.put("is_oaid_get", isOaidGet ? 1 : 0);
            jsonObject.put("is_imei_get", isImeiGet ? 1 : 0);
            jsonObject.put("is_touched", isTouched ? 1 : 0);
            jsonObject.put("is_loading", isLoading ? 1 : 0);
            jsonObject.put("is_retry", isRetry ? 1 : 0);

            if (Logger.debug()) {
                Logger.d(TAG, String.format("feedFirstLaunchRetry %s", jsonObject));
            }
            b_2.a("bcy_monitor_feed_first_launch_retry", jsonObject, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
