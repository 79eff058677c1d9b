/*
 * Refreshes the signed-in user's session token at most once a day and reports the outcome and the
 * state of the web session cookie to a monitor, all under one monitor key. onHandleIntent runs on
 * the IntentService worker thread. A last-refresh timestamp in shared preferences gates the
 * network call. That timestamp is written only after a reply has been parsed, so a failed attempt
 * is retried on the next intent. Every run, whether it refreshed, skipped or failed, ends with
 * reportCookieStatus.
 */
package com.calvito.bcywebview.base.service;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.webkit.CookieManager;

import com.calvito.bcywebview.api.ApiEndpoints;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.sdk.account.d.c;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserTokenService extends IntentService {
    private static final String USER_TOKEN_MONITOR_KEY = "bcy_user_token";
    /**
     * 1000*60*60*24 = 86,400,000, which fits in an int, so the product does not overflow before it
     * is widened to long.
     */
    public static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    public RefreshUserTokenService() {
        super("RefreshUserTokenService");
    }

    public RefreshUserTokenService(String name) {
        super(name);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        try {
            // A missing entry reads as 0, so the first run always refreshes because now minus 0
            // exceeds a day.
            long time = SPHelper.getLong(this, "bcy_refreshtoken", 0);
            // The check is strictly greater, so an intent arriving exactly 24 hours after the
            // stored time is skipped.
            if (System.currentTimeMillis() - time > ONE_DAY_MILLIS) {
                String url = "https://api.sample.example/" + ApiEndpoints.refreshTokenPath();
                Map<String, String> map = new HashMap<>();
                map.put("session_key", SessionManager.getInstance().getUserSession().getToken());
                String content = BCYNetworkUtils.executePostForm(url, null, map);
                JSONObject jsonObject = new JSONObject(content);
                com.bytedance.sdk.account.i.b_2 response = c.a.a(jsonObject);
                int alarmStatus;
                // If the token in the reply differs from the stored one, it replaces it and status
                // 1 is reported; otherwise status 0 is reported.
                if (!com.garnomex.commonbiz.text.StringUtil.isEqual(response.h(), SessionManager.getInstance().getUserSession().getToken())) {
                    String newToken = response.h();
                    SessionManager.getInstance().updateToken(newToken);
                    alarmStatus = 1;
                } else {
                    alarmStatus = 0;
                }
                // This runs only after the request and JSON parsing have succeeded, so any
                // exception above leaves the old time and allows an immediate retry.
                SPHelper.putLong(this, "bcy_refreshtoken", System.currentTimeMillis());

                // A failure while building the monitor payload reports status -1 with no data,
                // kept apart from the -2 used for failed refreshes.
                try {
                    JSONObject bizData = new JSONObject();
                    bizData.put("result", jsonObject);
                    MonitorUtils.monitorStatusRate(USER_TOKEN_MONITOR_KEY, alarmStatus, bizData);
                } catch (Exception e) {
                    MonitorUtils.monitorStatusRate(USER_TOKEN_MONITOR_KEY, -1, null);
                }
            }
        } catch (Exception e) {
            // Any failure in the refresh path reports status -2, with the exception message under
            // "exp".
            JSONObject bizData = new JSONObject();
            try {
                bizData.put("exp", e.getMessage());
            } catch (JSONException e1) {

            }
            MonitorUtils.monitorStatusRate(USER_TOKEN_MONITOR_KEY, -2, bizData);
        }
        reportCookieStatus();
    }

    /**
     * Runs only when logged in. CookieCheck is always 1. CookieManager is set to 1 or 0 depending
     * on whether the cookie holds "sessionid=", and is left out entirely when there is no cookie.
     * Every Throwable is swallowed, so this step never ends the service abnormally.
     */
    private void reportCookieStatus() {
        try {
            //cookie checker
            if (SessionManager.getInstance().isLogin()) {
                JSONObject cookieCheckObject = new JSONObject();
                cookieCheckObject.put("CookieCheck", 1);
                String cookie = CookieManager.getInstance().getCookie("https://api.sample.example");
                if (!com.garnomex.commonbiz.text.StringUtil.isEmpty(cookie)) {
                    if (cookie.contains("sessionid=")) {
                        cookieCheckObject.put("CookieManager", 1);
                    } else {
                        cookieCheckObject.put("CookieManager", 0);
                    }
                }
                MonitorUtils.monitorDuration(USER_TOKEN_MONITOR_KEY, cookieCheckObject, null);
            }
        } catch (Throwable throwable) {

        }
    }
}
