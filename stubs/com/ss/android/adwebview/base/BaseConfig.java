/*
 * Stand-in for the ad web view SDK's runtime configuration (not served by any registry): the
 * network client, whose paths go to the base URL set here (this machine unless the host sets
 * another), the host app's context and the SDK settings.
 */
package com.ss.android.adwebview.base;

import android.content.Context;
import android.net.Uri;

import com.ss.android.adwebview.base.api.NetworkClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class BaseConfig {
    private static volatile String baseUrl = "http://localhost";
    private static volatile NetworkClient network = new UrlConnectionClient();
    private static final AppInfo appInfo = new AppInfo();
    private static final Settings settings = new Settings();

    public static class AppInfo {
        public Context context;
    }

    public static class Settings {
        private boolean preloadEnabled;

        public boolean isPreloadEnabled() {
            return preloadEnabled;
        }

        public void setPreloadEnabled(boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
        }
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static NetworkClient getNetwork() {
        return network;
    }

    public static void setNetwork(NetworkClient client) {
        network = client == null ? new UrlConnectionClient() : client;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static Settings getSettings() {
        return settings;
    }

    private static final class UrlConnectionClient implements NetworkClient {
        @Override
        public String request(String method, String path, Map<String, String> params) {
            try {
                return fetch(method, path, params);
            } catch (Exception e) {
                return null;
            }
        }

        private String fetch(String method, String path, Map<String, String> params) throws Exception {
            Uri.Builder builder = Uri.parse(baseUrl + path).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setRequestMethod(method);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public void download(String url, StreamCallback callback) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                callback.onStream(in);
            } finally {
                connection.disconnect();
            }
        }
    }
}
