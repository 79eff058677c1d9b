/*
 * Fetches and caches, per host, the lists of "call" and "info" names that a partner page is
 * configured with. fetchHostConfig first filters out empty hosts or client ids, whitelisted
 * domains and hosts already cached. It then requests the config on the ContainerBridgeModule
 * executor and stores the parsed HostConfig under the host. getConfig and saveConfig are
 * synchronized because the cache is written on that executor thread and read by callers on other
 * threads, and getConfig returns null until a fetch for that host has completed.
 */
package com.ss.android.adlpwebview.utils;

import android.text.TextUtils;

import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adwebview.base.ContainerBridgeModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostConfigManager {

    /**
     * Keyed by host only, so every URL on the same host shares one config. Entries are never
     * removed.
     */
    private static Map<String, HostConfig> configCache = new HashMap<String, HostConfig>();

    public static synchronized HostConfig getConfig(String url) {
        String domain = UrlUtils2.getHost(url);
        return configCache.get(domain);
    }

    private static synchronized void saveConfig(String url, JSONObject jsonConfig) {
        String domain = UrlUtils2.getHost(url);
        HostConfig config = new HostConfig(jsonConfig);
        configCache.put(domain, config);
    }

    public static void fetchHostConfig(final String url, final String clientId) {
        String partnerDomain = UrlUtils2.getHost(url);
        if (TextUtils.isEmpty(partnerDomain)) {
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // Whitelisted domains never get a fetched config, so getConfig stays null for them.
        if (DomainWhitelist.isWhitelisted(url)) {
            return;
        }
        HostConfig config = getConfig(url);
        if (config != null) {
            return;
        }
        ContainerBridgeModule.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String partnerDomain = UrlUtils2.getHost(url);
                if (TextUtils.isEmpty(partnerDomain)) {
                    return;
                }
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", clientId);
                params.put("partner_domain", partnerDomain);
                // Sends client_id and partner_domain as parameters to the config endpoint in a GET
                // request.
                String response = ContainerBridgeModule.getNetworkClient().request("GET", "/client_auth/js_sdk/config/v1/", params);
                // A response that is null or is not a JSON object throws here. The error is
                // reported and nothing is cached, so a later fetch tries again.
                try {
                    JSONObject json = new JSONObject(response);
                    saveConfig(url, json);
                } catch (Exception e) {
                    AdLpEvents.reportLogError("AdLpSdk", "fetchHostConfig", e);
                }
            }
        });
    }

    public static class HostConfig {
        public final List<String> callList = new ArrayList<String>();
        public final List<String> infoList = new ArrayList<String>();

        public HostConfig(JSONObject jsonResponse) {
            JSONObject jsonData = jsonResponse.optJSONObject("data");
            // Without a "data" object both lists stay empty. That still counts as a cached config
            // and stops further fetches for the host.
            if (jsonData == null) {
                return;
            }
            parseStringArray(jsonData.optJSONArray("call"), callList);
            parseStringArray(jsonData.optJSONArray("info"), infoList);
        }

        private void parseStringArray(JSONArray jsonArray, List<String> list) {
            if (jsonArray == null || list == null) {
                return;
            }
            int size = jsonArray.length();
            for (int i = 0; i < size; ++i) {
                String item = jsonArray.optString(i);
                // Empty strings are skipped, so each list holds only non-empty names, in array
                // order.
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        }
    }
}
