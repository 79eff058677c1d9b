/*
 * Reports video play outcomes and prepare time. The failure and success paths both turn the vid
 * into a url through resolveUrl, put vid and url into a JSON category object, log a debug line and
 * pass the category with "bcy_play_status" to MonitorUtils.monitorStatusRate or to b_2.a
 * respectively; reportPlayFail only adds the flag 100000000 before reaching
 * reportPlayFailWithFlag. Every method first consults the PatchProxy hook and returns early when
 * it reports the call supported.
 */
package com.garnomex.lib.videocore.monitor;

import android.text.TextUtils;

import com.garnomex.lib.base.monitor.MonitorBase;
import com.garnomex.lib.videocore.resolver.sign.VideoUrlBuilder;
import com.bytedance.apm.b_2;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayMonitor {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "a";

    /**
     * Returns null for a null or empty vid, else VideoUrlBuilder.buildUrl(vid, 0); with vid "" the
     * category later has no "url" key, since org.json drops a key put with a null value.
     */
    private static String resolveUrl(String vid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{vid}, null, changeQuickRedirect, true, 24558);
        if (result.isSupported) {
            return (String) result.result;
        }
        String url = null;
        if (!TextUtils.isEmpty(vid)) {
            url = VideoUrlBuilder.buildUrl(vid, 0);
        }
        return url;
    }

    public static void reportPlayFail(int status, String vid) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), vid}, null, changeQuickRedirect, true, 24554).isSupported) {
            return;
        }
        reportPlayFailWithFlag(status, 100000000, vid);
    }

    public static void reportPlayFailWithFlag(int status, int flag, String vid) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), new Integer(flag), vid}, null, changeQuickRedirect, true, 24555).isSupported) {
            return;
        }
        // The incoming status is overwritten by what MonitorBase.getStatusWithFlag returns, and
        // that value is what is logged and reported.
        status = MonitorBase.getStatusWithFlag(status, flag);
        String url = resolveUrl(vid);
        Logger.d(TAG, String.format("playFail %s %s %s", status, vid, url));
        try {
            JSONObject category = new JSONObject();
            category.put("vid", vid);
            category.put("url", url);
            MonitorUtils.monitorStatusRate("bcy_play_status", status, category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportPlaySuccess(String vid, int status, Map<String, Object> extra) {
        if (PatchProxy.proxy(new Object[]{vid, new Integer(status), extra}, null, changeQuickRedirect, true, 24557).isSupported) {
            return;
        }
        String url = resolveUrl(vid);
        Logger.d(TAG, String.format("playSuccess %s %s", vid, url));
        try {
            JSONObject category = new JSONObject();
            category.put("vid", vid);
            category.put("url", url);
            // Extra entries are put after vid and url, so an extra key named "vid" or "url"
            // replaces those values; a value org.json rejects, such as a NaN double, throws
            // JSONException and the whole report is skipped.
            if (extra != null) {
                for (String key : extra.keySet()) {
                    category.put(key, extra.get(key));
                }
            }
            b_2.a("bcy_play_status", status, null, null, category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportPrepareTime(float renderStartTime) {
        if (PatchProxy.proxy(new Object[]{new Float(renderStartTime)}, null, changeQuickRedirect, true, 24556).isSupported) {
            return;
        }
        Logger.d(TAG, String.format("play %s", renderStartTime));
        try {
            JSONObject category = new JSONObject();
            // The float widens to a double; NaN or infinity makes put throw, and the catch of
            // Throwable then drops the report.
            category.put("prepare_time", renderStartTime);
            MonitorUtils.monitorDuration("bcy_video_play", category, new JSONObject());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
