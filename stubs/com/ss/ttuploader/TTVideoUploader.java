package com.ss.ttuploader;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor uploader SDK's video uploader (not served by any registry): start()
 * posts the file, on a background thread, to "upload domain" + "/upload/video" (a host from the
 * app's config, this machine in tests) with the authorization as a header, and reads the reply's
 * JSON "vid". The listener hears progress, then done with the video id, or the failure, on the
 * main thread, where the app's upload callbacks update their screens. Settings
 * of the vendor's sliced, multi-host transfer that one plain post has no use for are accepted
 * and kept nowhere.
 */
public class TTVideoUploader {
    private String userKey;
    private String cookie;
    private String domain;
    private int fileRetryCount;
    private int sliceTimeout;
    private boolean enableHttps;
    private String authorization;
    private String pathName;
    private TTVideoUploaderListener listener;
    private volatile boolean stopped;

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setVideoUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setPoster(float poster) {
    }

    public void setUploadCookie(String cookie) {
        this.cookie = cookie;
    }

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

    public void setEnableServerHost(int enable) {
    }

    public void setEnableUpHost(int enable) {
    }

    public void setEnableHttps(int enable) {
        enableHttps = enable == 1;
    }

    public void setPolicyParams(String params) {
    }

    public void setEnableKeepAlive(int enable) {
    }

    public void setEnableExternDNS(int enable) {
    }

    public void setAliveMaxFailTime(int seconds) {
    }

    public void setEnablePostMethod(int enable) {
    }

    public void setTcpOpenTimeOutMilliSec(int timeout) {
    }

    public void setEnableFiletryHttps(int enable) {
    }

    public void setEnableMutiTask(int enable) {
    }

    public void setConfig(String config) {
    }

    public void setOpenBoe(boolean openBoe) {
    }

    public void setTranTimeOutUnit(int seconds) {
    }

    public void setListener(TTVideoUploaderListener listener) {
        this.listener = listener;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void start() {
        stopped = false;
        final String file = pathName;
        new Thread(() -> {
            long st = System.currentTimeMillis();
            TTVideoInfo info = new TTVideoInfo();
            for (int attempt = 0; attempt <= fileRetryCount && info.mVideoId == null && !stopped; attempt++) {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", authorization);
                    headers.put("Cookie", cookie);
                    headers.put("X-Upload-User-Key", userKey);
                    JSONObject reply = new JSONObject(UploadConnection.post(domain, enableHttps, sliceTimeout, "/upload/video", file, headers));
                    info.mVideoId = reply.getString("vid");
                    info.mErrcode = 0;
                } catch (Exception e) {
                    info.mErrcode = -1;
                    TTVideoUploaderListener current = listener;
                    if (current != null) {
                        current.onLog(1, -1, String.valueOf(e.getMessage()));
                    }
                }
            }
            if (stopped) {
                return;
            }
            JSONObject event = new JSONObject();
            try {
                event.put("errs", info.mErrcode);
                event.put("st", st);
                event.put("ct", System.currentTimeMillis());
                event.put("fs", new File(file).length());
            } catch (Exception ignored) {
            }
            UploadEventManager.instance.addEvent(event);
            if (info.mVideoId != null) {
                notify(1, 100, null);
                notify(0, 100, info);
            } else {
                notify(2, 0, info);
            }
        }).start();
    }

    private void notify(int type, long value, TTVideoInfo info) {
        TTVideoUploaderListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onNotify(type, value, info));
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
