/*
 * Stand-in for the vendor downloader (not served by any registry): a builder for one download,
 * which GETs the url through DownloadComponentManager on an I/O thread, writes savePath/name,
 * retries up to retryCount more times, and tells the listener on the main thread. Notifications
 * are not shown.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs each download attempt from byte 0 over one connection, overwriting the target file and
 * resetting curBytes each time, so a retry or a new call never continues a partial file, unlike
 * the SDK, which can resume an interrupted download and split it into chunk requests.
 */
public class Downloader {
    private static final Map<Integer, DownloadInfo> TASKS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private String savePath;
    private String name;
    private int retryCount;
    private boolean showNotification = true;
    private AbsDownloadListener listener;

    private Downloader(Context context) {
        DownloadComponentManager.setAppContext(context);
    }

    public static Downloader with(Context context) {
        return new Downloader(context);
    }

    public static DownloadInfo getDownloadInfo(int id) {
        return TASKS.get(id);
    }

    public Downloader url(String url) {
        this.url = url;
        return this;
    }

    public Downloader savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public Downloader name(String name) {
        this.name = name;
        return this;
    }

    public Downloader retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Downloader showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public Downloader mainThreadListener(AbsDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the task and returns its id, made from url, folder and name, so the same download
     * has the same id.
     */
    public int download() {
        String fileName = name != null ? name : lastSegment(url);
        int id = (url + "|" + savePath + "|" + fileName).hashCode();
        DownloadInfo info = new DownloadInfo(id, url, savePath, fileName);
        TASKS.put(id, info);
        post(() -> {
            if (listener != null) {
                listener.onStart(info);
            }
        });
        DownloadComponentManager.getIOThreadExecutor().submit(() -> run(info));
        return id;
    }

    private void run(DownloadInfo info) {
        Exception last = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                fetch(info);
                post(() -> {
                    if (listener != null) {
                        listener.onSuccessed(info);
                    }
                });
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        BaseException error = last instanceof BaseException ? (BaseException) last : new BaseException(1000, last);
        post(() -> {
            if (listener != null) {
                listener.onFailed(info, error);
            }
        });
    }

    private void fetch(DownloadInfo info) throws Exception {
        IDownloadHttpConnection connection = DownloadComponentManager.openHttpConnection(true, 0, info.getUrl(), null);
        if (connection == null) {
            throw new BaseException(1001, "empty url");
        }
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new BaseException(code, "http status " + code);
            }
            String length = connection.getResponseHeaderField("Content-Length");
            info.setTotalBytes(length == null ? -1 : Long.parseLong(length));
            info.setMimeType(connection.getResponseHeaderField("Content-Type"));
            info.setCurBytes(0);
            File dir = new File(info.getSavePath());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new BaseException(1002, "cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, info.getName()))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.setCurBytes(info.getCurBytes() + read);
                    post(() -> {
                        if (listener != null) {
                            listener.onProgress(info);
                        }
                    });
                }
            }
            if (info.getTotalBytes() < 0) {
                info.setTotalBytes(info.getCurBytes());
            }
        } finally {
            connection.end();
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }


    private static String lastSegment(String url) {
        String segment = android.net.Uri.parse(url).getLastPathSegment();
        return segment == null ? "download" : segment;
    }
}
