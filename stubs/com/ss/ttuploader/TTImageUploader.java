package com.ss.ttuploader;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor uploader SDK's image uploader (not served by any registry): start()
 * posts each file, on a background thread, to "upload domain" + "/upload" (a host from the app's
 * config, this machine in tests) with the authorization as a header, and reads the reply's JSON
 * "uri" and "meta" object. The listener hears progress, each file's result, then the end, on the
 * main thread, where the app's upload callbacks update their screens.
 */
public class TTImageUploader {
    private final int type;
    private String userKey;
    private String cookie;
    private String domain;
    private int fileRetryCount;
    private int sliceTimeout;
    private boolean enableHttps;
    private String authorization;
    private String[] paths = new String[0];
    private TTImageUploaderListener listener;
    private volatile boolean stopped;

    public TTImageUploader(int type) {
        this.type = type;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUploadCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setImageUploadDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Files go in one piece here, so the slice settings are kept by the config only.
     */
    public void setSliceReTryCount(int count) {
    }

    public void setFileRetryCount(int count) {
        fileRetryCount = count;
    }

    public void setSliceSize(int size) {
    }

    public void setSocketNum(int num) {
    }

    public void setSliceTimeout(int seconds) {
        sliceTimeout = seconds;
    }

    public void setMaxFailTime(int seconds) {
    }

    public void setEnableHttps(int enable) {
        enableHttps = enable == 1;
    }

    public void setOpenBoe(boolean openBoe) {
    }

    public void setPolicyParams(String params) {
    }

    public void setConfig(String config) {
    }

    public void setListener(TTImageUploaderListener listener) {
        this.listener = listener;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setFilePath(int count, String[] paths) {
        this.paths = paths;
    }

    public void start() {
        stopped = false;
        final String[] files = paths;
        new Thread(() -> {
            boolean failed = false;
            for (int index = 0; index < files.length && !stopped; index++) {
                TTImageInfo info = null;
                int errs = 0;
                long st = System.currentTimeMillis();
                long size = new File(files[index]).length();
                for (int attempt = 0; attempt <= fileRetryCount && info == null && !stopped; attempt++) {
                    try {
                        info = post(files[index]);
                    } catch (Exception e) {
                        errs = -1;
                    }
                }
                JSONObject event = new JSONObject();
                try {
                    event.put("errs", info == null ? errs : 0);
                    event.put("st", st);
                    event.put("ift", System.currentTimeMillis());
                    event.put("fs", size);
                } catch (Exception ignored) {
                }
                UploadEventManager.instance.addImageEvent(event);
                if (info == null) {
                    failed = true;
                    notify(4, index, null);
                } else {
                    notify(1, (index + 1) * 100L / files.length, null);
                    notify(3, index, info);
                }
            }
            if (!stopped) {
                notify(failed ? 2 : 0, 0, null);
            }
        }).start();
    }

    private TTImageInfo post(String path) throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        headers.put("Cookie", cookie);
        headers.put("X-Upload-User-Key", userKey);
        JSONObject reply = new JSONObject(UploadConnection.post(domain, enableHttps, sliceTimeout, "/upload", path, headers));
        TTImageInfo info = new TTImageInfo();
        info.mImageUri = reply.getString("uri");
        JSONObject meta = reply.optJSONObject("meta");
        info.mMetaInfo = meta == null ? null : meta.toString();
        return info;
    }

    private void notify(int type, long info, TTImageInfo imageInfo) {
        TTImageUploaderListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onNotify(type, info, imageInfo));
        }
    }

    public void stop() {
        stopped = true;
    }

    public void close() {
        stopped = true;
        listener = null;
    }
}
