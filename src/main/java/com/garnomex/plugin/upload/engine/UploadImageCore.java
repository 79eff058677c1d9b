/*
 * Uploads one image file through a TTImageUploader and passes its notifications on to an
 * IUploadImageListener. The constructor builds the uploader from an UploadServiceConfig,
 * configures it and registers this object as its listener. start() then sets the token and a
 * single file path, preferring the compressed copy. onNotify forwards progress, per-file success
 * (with size and format parsed from the metadata) and per-file failure. On two notify codes it
 * calls close(), which reports the first pending image event to the monitor, deletes the
 * compressed copy when allowed and closes the uploader. The struct and scenes fields set in
 * start() are read by every later callback.
 */
package com.garnomex.plugin.upload.engine;

import android.text.TextUtils;

import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.garnomex.plugin.upload.config.UploadServiceConfig;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadImageCore implements TTImageUploaderListener {

    private TTImageUploader mImageUploader;

    private IUploadImageListener mListener;

    private UploadServiceConfig mConfig;

    /**
     * File of the current upload; start() sets it, and onNotify, setImageInfo and the background
     * thread in deleteCompressFile read it.
     */
    private UploadFileStruct struct;

    /**
     * Business tag written into the monitor trace as "biz"; start() overwrites this default.
     */
    private String scenes = "video";

    private static final String BCY_IMAGE_UPLOAD = "bcy_image_upload";

    public UploadImageCore(UploadServiceConfig config) {
        mConfig = config;
        initEngine();
    }

    public static UploadImageCore create(UploadServiceConfig config) {
        return new UploadImageCore(config);
    }

    /**
     * Builds an engine with UploadServiceConfig.create(1); UploadImageService uses this form for
     * every file it uploads.
     */
    public static UploadImageCore create() {
        return create(UploadServiceConfig.create(1));
    }

    /**
     * If the TTImageUploader constructor throws, the exception is printed and the uploader stays
     * null, so initConfig is skipped.
     */
    private void initEngine() {
        try {
            if (mImageUploader == null) {
                mImageUploader = new TTImageUploader(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mImageUploader == null) {
            return;
        }
        initConfig();
    }

    /**
     * Copies each transport setting from mConfig onto the uploader; setListener(this) is what
     * routes onNotify calls back to this object.
     */
    private void initConfig() {
        mImageUploader.setUserKey(mConfig.getUserKey());
        mImageUploader.setUploadCookie(mConfig.getCookie());
        mImageUploader.setImageUploadDomain(mConfig.getUploadDomain());
        mImageUploader.setSliceReTryCount(mConfig.getSliceRetryCount());
        mImageUploader.setFileRetryCount(mConfig.getFileRetryCount());
        mImageUploader.setSliceSize(mConfig.getSliceSize());
        mImageUploader.setSocketNum(mConfig.getSocketNum());
        mImageUploader.setSliceTimeout(mConfig.getSliceTimeout());
        mImageUploader.setMaxFailTime(mConfig.getMaxFailTime());
        mImageUploader.setEnableHttps(mConfig.getEnableHttps());
        mImageUploader.setOpenBoe(mConfig.isOpenBoe());
        mImageUploader.setPolicyParams(mConfig.getPolicyParams());
        mImageUploader.setConfig(mConfig.getVideoConfig());
        mImageUploader.setListener(this);
    }

    /**
     * The listener may be null; onNotify then returns at once, so no callbacks are made and
     * notifications never trigger close().
     */
    public void setCallback(IUploadImageListener callback) {
        mListener = callback;
    }

    /**
     * Returns without doing anything when struct is null or has no file path, so the listener
     * hears nothing for such input.
     */
    public void start(UploadFileStruct struct, String token, String scenes) {
        if (struct == null || TextUtils.isEmpty(struct.getFilePath())) {
            return;
        }
        mImageUploader.setAuthorization(token);

        // An equal struct passed again keeps the stored one; otherwise the new struct replaces it.
        if (!struct.equals(this.struct)) {
            this.struct = struct;
        }

        this.scenes = scenes;

        // The compressed path is used only when isCompress() is true and that path is non-empty;
        // for example, a struct marked compressed but with an empty compress path uploads the
        // original file.
        if (this.struct.isCompress() && !TextUtils.isEmpty(this.struct.getCompressFilePath())) {
            String[] imagePaths = { this.struct.getCompressFilePath() };
            // One path is passed, and the count argument 1 matches the array length.
            mImageUploader.setFilePath(1, imagePaths);
        } else {
            String[] imagePaths1 = { this.struct.getFilePath() };
            mImageUploader.setFilePath(1, imagePaths1);
        }
        mImageUploader.start();
    }

    public void stop() {
        if (mImageUploader != null) {
            mImageUploader.stop();
        }
    }

    /**
     * Deletion starts first on its own thread; only then is the event reported and the uploader
     * closed, and that part runs only when the uploader exists.
     */
    public void close() {
        deleteCompressFile();
        if (mImageUploader != null) {
            try {
                // Only the first popped event is examined; if the array is empty, getJSONObject(0)
                // throws, the catch skips the report, and the uploader is still closed.
                JSONArray array = UploadEventManager.instance.popAllImageEvents();
                if (array != null) {
                    if (array.getJSONObject(0) != null) {
                        JSONObject jsonObject = array.getJSONObject(0);
                        int errs = jsonObject.optInt("errs");

                        // errs of 0 reports status 0 with timing and size; any other value reports
                        // status 1 with the error code and the raw event.
                        if (errs == 0) {
                            long st = jsonObject.optLong("st");
                            long ift = jsonObject.optLong("ift");
                            long fs = jsonObject.optLong("fs");

                            JSONObject trace = new JSONObject();
                            // (ift - st) is divided by 1000 and fs by 1024; for example, st 1000,
                            // ift 3500 and fs 2048 give duration 2.5 and size 2.0.
                            trace.put("duration", (ift - st) / 1000.0f);
                            trace.put("size", fs / 1024.0f);
                            trace.put("biz", scenes);
                            trace.put("server", "TOS");
                            MonitorUtils.monitorStatusAndDuration(BCY_IMAGE_UPLOAD, 0, trace, null);
                        } else {
                            JSONObject trace = new JSONObject();
                            trace.put("biz", scenes);
                            trace.put("server", "TOS");
                            trace.put("error_code", errs);
                            MonitorUtils.monitorStatusAndDuration(BCY_IMAGE_UPLOAD, 1, trace, jsonObject);
                        }
                    }
                }
            } catch (Exception e) {
            }
            mImageUploader.close();
        }
    }

    /**
     * uri comes from mImageUri, and height, width and format come from the mMetaInfo JSON. Because
     * setImageInfo runs last, bad metadata or any missing key is swallowed and leaves both the
     * file type and the image info unset.
     */
    private void setImageInfo(UploadFileStruct struct, TTImageInfo image) {
        if (image != null) {

            UploadFileStruct.TosImageInfo imageInfo = new UploadFileStruct.TosImageInfo();
            imageInfo.uri = image.mImageUri;
            try {
                JSONObject jsonObject = new JSONObject(image.mMetaInfo);
                imageInfo.height = jsonObject.getLong("height");
                imageInfo.width = jsonObject.getLong("width");
                struct.setFileType(jsonObject.getString("format"));
                struct.setImageInfo(imageInfo);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Runs on a new thread, which reads struct when it runs rather than when close() is called. It
     * deletes the file only when auto-delete, compress and a non-empty path all hold and the file
     * exists.
     */
    private void deleteCompressFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (struct != null && struct.isAutoDeleteCompressFile() && struct.isCompress() && !TextUtils.isEmpty(struct.getCompressFilePath())) {
                    File file = new File(struct.getCompressFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onNotify(int index, long info, TTImageInfo ttInfo) {
        if (mListener == null) {
            return;
        }

        // Codes 2 and 0 both end the upload with close() and no separate listener callback. Code 3
        // fills the struct before onSingleComplete, so the listener sees the uri, size and format.
        // Other codes are ignored.
        switch (index) {
            case 1: {
                mListener.onProgressUpdate(info, struct);
                break;
            }
            case 2: {
                close();
                break;
            }
            case 3: {
                setImageInfo(struct, ttInfo);
                mListener.onSingleComplete(struct);
                break;
            }
            case 4: {
                mListener.onSingleFail(struct);
                break;
            }
            case 0: {
                close();
                break;
            }
        }
    }
}
