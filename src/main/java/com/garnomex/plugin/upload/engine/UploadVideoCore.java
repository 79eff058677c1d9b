/*
 * Uploads one video file through a TTVideoUploader and passes its notifications on to an
 * IUploadVideoListener. Construction builds the uploader and applies the settings from an
 * UploadServiceConfig. The public start() stores the struct and scene and sets the path and token.
 * The private start() counts attempts and fires onStart only on the first. onNotify forwards
 * progress; on failure or completion it reports the first pending upload event to the monitor,
 * then stops or closes the uploader, and completion also copies the video id into the struct.
 */
package com.garnomex.plugin.upload.engine;

import android.text.TextUtils;
import android.util.Log;

import com.garnomex.plugin.upload.api.listener.IUploadVideoListener;
import com.garnomex.plugin.upload.api.model.UploadVideoStruct;
import com.garnomex.plugin.upload.config.UploadServiceConfig;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.ss.ttuploader.TTVideoInfo;
import com.ss.ttuploader.TTVideoUploader;
import com.ss.ttuploader.TTVideoUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadVideoCore implements TTVideoUploaderListener {

    private TTVideoUploader mVideoUploader;

    private IUploadVideoListener mListener;

    private UploadServiceConfig mConfig;

    private UploadVideoStruct struct;

    /**
     * Counts calls to the private start(); it reaches 1 only once per instance, so onStart fires
     * at most once per instance.
     */
    private int tryCount;

    private String scenes;

    private static final String PUBLISH_VIDEO_SERVICE = "bcy_publish_video";

    /**
     * The constructor is private, so instances come only from the create() factories.
     */
    private UploadVideoCore(UploadServiceConfig config) {
        mConfig = config;
        initEngine();
    }

    public static UploadVideoCore create(UploadServiceConfig config) {
        return new UploadVideoCore(config);
    }

    /**
     * Uses UploadServiceConfig.create() with no argument, unlike the image engine's create().
     */
    public static UploadVideoCore create() {
        return create(UploadServiceConfig.create());
    }

    /**
     * If the TTVideoUploader constructor throws, the exception is printed and mVideoUploader is
     * left null.
     */
    private void initEngine() {
        if (mVideoUploader == null) {
            try {
                mVideoUploader = new TTVideoUploader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If the constructor throws, mVideoUploader stays null and no configuration is applied.
        // start(), stop() and close() check for a null uploader.
        if (mVideoUploader == null) {
            return;
        }
        initConfig();
    }

    private void initConfig() {
        mVideoUploader.setUserKey(mConfig.getUserKey());
        mVideoUploader.setVideoUploadDomain(mConfig.getUploadDomain());
        mVideoUploader.setPoster(mConfig.getPoster());
        mVideoUploader.setUploadCookie(mConfig.getCookie());
        mVideoUploader.setSliceReTryCount(mConfig.getSliceRetryCount());
        mVideoUploader.setFileRetryCount(mConfig.getFileRetryCount());
        mVideoUploader.setSliceSize(mConfig.getSliceSize());
        mVideoUploader.setSocketNum(mConfig.getSocketNum());
        mVideoUploader.setSliceTimeout(mConfig.getSliceTimeout());
        mVideoUploader.setMaxFailTime(mConfig.getMaxFailTime());
        mVideoUploader.setEnableServerHost(mConfig.getEnableServerHost());
        mVideoUploader.setEnableUpHost(mConfig.getEnableUpHost());
        mVideoUploader.setEnableHttps(mConfig.getEnableHttps());
        mVideoUploader.setPolicyParams(mConfig.getPolicyParams());
        mVideoUploader.setEnableKeepAlive(mConfig.getEnableKeepAlive());
        mVideoUploader.setEnableExternDNS(mConfig.getEnableExternDns());
        mVideoUploader.setAliveMaxFailTime(mConfig.getAliveMaxFailTime());
        mVideoUploader.setEnablePostMethod(mConfig.getEnablePostMethod());
        mVideoUploader.setTcpOpenTimeOutMilliSec(mConfig.getTcpOpenTimeOutSec());
        mVideoUploader.setEnableFiletryHttps(mConfig.getEnableFileTryHttps());
        mVideoUploader.setEnableMutiTask(mConfig.getEnableMutiTask());
        mVideoUploader.setConfig(mConfig.getVideoConfig());
        mVideoUploader.setOpenBoe(mConfig.isOpenBoe());
        // Set to the fixed value 60 rather than taken from mConfig.
        mVideoUploader.setTranTimeOutUnit(60);

        // Registers this object so the uploader's events arrive in onNotify and the other listener
        // methods below.
        mVideoUploader.setListener(this);
    }

    /**
     * Increments tryCount before starting; for example, the first call makes it 1 and fires
     * onStart, and a second call makes it 2 and only restarts the uploader.
     */
    private void start() {
        tryCount++;

        if (tryCount == 1) {
            if (mListener != null) {
                mListener.onStart();
            }
        }
        mVideoUploader.start();
    }

    /**
     * struct and scenes are stored before validation, so a rejected call still replaces the struct
     * that later notifications report. The call returns silently when the uploader, struct, token
     * or origin path is missing.
     */
    public void start(UploadVideoStruct struct, String token, String scenes) {
        this.struct = struct;
        this.scenes = scenes;
        if (mVideoUploader == null || this.struct == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(this.struct.getOriginPath())) {
            return;
        }

        mVideoUploader.setPathName(this.struct.getOriginPath());
        mVideoUploader.setAuthorization(token);
        start();
    }

    public void stop() {
        if (mVideoUploader != null) {
            mVideoUploader.stop();
        }
    }

    public void close() {
        if (mVideoUploader != null) {
            mVideoUploader.close();
        }
    }

    /**
     * Only the first popped event is used; an empty array makes getJSONObject(0) throw, and the
     * catch drops the report. Each report carries errs and the given error code, and errs of 0
     * adds a second record of (ct - st) / 1000 in integer division; for example, st 1000 and ct
     * 4999 give 3.
     */
    private void monitor(long errorCode) {
        JSONArray array = UploadEventManager.instance.popAllEvents();
        if (array != null) {
            try {
                if (array.getJSONObject(0) != null) {
                    JSONObject jsonObject = array.getJSONObject(0);
                    int errs = jsonObject.optInt("errs");
                    JSONObject trace = new JSONObject();
                    trace.put("publish_video_upload_status", errs);
                    trace.put("publish_video_upload_error_code", errorCode);
                    MonitorUtils.monitorDuration(PUBLISH_VIDEO_SERVICE, trace, jsonObject);

                    if (errs == 0) {
                        long st = jsonObject.optLong("st");
                        long ct = jsonObject.optLong("ct");
                        long duration = (ct - st) / 1000;

                        JSONObject trace1 = new JSONObject();
                        trace1.put("publish_video_success_duration", duration);
                        MonitorUtils.monitorDuration(PUBLISH_VIDEO_SERVICE, trace1, jsonObject);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void setUploadListener(IUploadVideoListener listener) {
        mListener = listener;
    }

    /**
     * With no listener, notifications are dropped entirely, including monitoring and stop or
     * close. errorCode stays 0 when ttVideoInfo is null.
     */
    @Override
    public void onNotify(int nofityType, long info, TTVideoInfo ttVideoInfo) {

        if (mListener == null) {
            return;
        }
        long errorCode = 0;
        if (ttVideoInfo != null) {
            errorCode = ttVideoInfo.mErrcode;
        }
        switch (nofityType) {
        case 1:
            mListener.onProgressUpdate(info, struct);
            break;
        // Code 2 calls onFail with info first, then monitor, then stop(); the uploader is stopped
        // here, not closed.
        case 2:
            mListener.onFail(info, struct);
            monitor(errorCode);
            stop();
            break;
        // Code 0 writes the vid into struct before onComplete so the listener sees it, then runs
        // monitor and close(); other codes are ignored.
        case 0:
            if (ttVideoInfo != null && struct != null) {
                struct.setVid(ttVideoInfo.mVideoId);
            }
            mListener.onComplete(info, struct);
            monitor(errorCode);
            close();
            break;
        }
    }

    @Override
    public void onLog(int level, int errorcode, String message) {
        Log.d("hhhhh", "ddd");

    }

    /**
     * Returns null for every type.
     */
    @Override
    public String getStringFromExtern(int type) {
        return null;
    }

    @Override
    public void onUploadVideoStage(int index, long info) {

    }

    /**
     * Returns 0 for every index and info.
     */
    @Override
    public int videoUploadCheckNetState(int index, int info) {
        return 0;
    }
}
