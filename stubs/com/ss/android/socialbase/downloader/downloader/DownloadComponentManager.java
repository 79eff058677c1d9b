/*
 * Stand-in for the vendor downloader (not served by any registry): the downloader's application
 * context, its I/O threads, and HTTP GETs made with the platform's HttpURLConnection.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadComponentManager {
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();
    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ExecutorService getIOThreadExecutor() {
        return IO_EXECUTOR;
    }

    /**
     * Opens a GET of the url with the given headers; maxLength above 0 asks for that many bytes at
     * most. Null when the url is empty.
     */
    public static IDownloadHttpConnection openHttpConnection(boolean needDefaultHeaders, int maxLength, String url,
            List<HttpHeader> headers) throws IOException {
        if (url == null || url.isEmpty()) {
            return null;
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (needDefaultHeaders) {
            connection.setRequestProperty("Accept-Encoding", "identity");
        }
        if (maxLength > 0) {
            connection.setRequestProperty("Range", "bytes=0-" + (maxLength - 1));
        }
        if (headers != null) {
            for (HttpHeader header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
        }
        connection.connect();
        return new IDownloadHttpConnection() {
            @Override
            public int getResponseCode() throws IOException {
                return connection.getResponseCode();
            }

            @Override
            public String getResponseHeaderField(String name) {
                return connection.getHeaderField(name);
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return connection.getInputStream();
            }

            @Override
            public void end() {
                connection.disconnect();
            }
        };
    }
}
