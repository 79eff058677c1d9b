/*
 * Uploads a batch of images. start() fetches an upload token for the current session over the
 * network, then uploadImageFile walks the files and hands each one to its own UploadImageCore. A
 * file that ImageUtil reports as too large, or as too wide or too high, is first compressed on a
 * CompressThread. A file that ImageUtil flags as WebP for the scene is first converted with
 * TransferImage, and the rest are uploaded as they are. All results go to the single
 * IUploadImageListener given at construction, which may be null.
 */
package com.garnomex.plugin.upload.engine;

import android.text.TextUtils;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.garnomex.plugin.upload.compress.CompressThread;
import com.garnomex.plugin.upload.compress.ICompress;
import com.garnomex.plugin.upload.compress.ImageUtil;
import com.garnomex.plugin.upload.compress.TransferImage;
import com.garnomex.plugin.upload.net.ITokenService;

public class UploadImageService {

    private IUploadImageListener callBack;

    /**
     * Scene name passed to ImageUtil and to each UploadImageCore; it also decides whether the side
     * length limit is lifted.
     */
    private String scenes;

    /**
     * Token service obtained from BCYCaller in the constructor.
     */
    private ITokenService service;
    
    /**
     * Builds a service and starts it in one call; num must equal the array length or nothing
     * happens.
     */
    public static void startUploadImage(int num, UploadFileStruct[] filePaths, String scenes, IUploadImageListener callBack) {
        new UploadImageService(scenes, callBack).start(num, filePaths);
    }

    public UploadImageService(String scenes, IUploadImageListener callBack) {
        this.callBack = callBack;
        this.scenes = scenes;
        service = BCYCaller.getService(ITokenService.class);
    }

    public void start(final int num, final UploadFileStruct[] files) {
        // Nothing is reported when files is null or empty, or when num differs from its length;
        // for example, num 3 with a two-element array returns silently.
        if (files == null || num != files.length || num == 0) {
            return;
        }

        // The session token is read at call time; the request is asynchronous, and its result
        // arrives in the callback below.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        
        BCYCaller.call(service.getPublishImageToken(request), new BCYDataCallback<PublishToken>() {
            @Override
            public void onDataResult(PublishToken result) {
                // An empty token ends the upload in uploadImageFile and reports onGetTokenFail,
                // as a request error does.
                uploadImageFile(result.cloudUpToken, num, files);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (callBack != null) {
                    callBack.onGetTokenFail();
                }
            }
        });
    }

    /**
     * Entries that are null or have an empty path are skipped with no callback. Every other entry
     * gets its own UploadImageCore, so uploads run independently and report separately to the same
     * listener.
     */
    private void uploadImageFile(final String token, int total, UploadFileStruct[] files) {

        if (TextUtils.isEmpty(token)) {
            if (callBack != null) {
                callBack.onGetTokenFail();
            }
            return;
        }

        // Files are walked from the last index down to 0, so they are handed off in reverse order.
        int temp = total - 1;

        while (temp >= 0) {
            final int current = temp;

            if (files[current] != null && !TextUtils.isEmpty(files[current].getFilePath())) {
                // Both side limits default to 15000 and are passed to ImageUtil and CompressThread
                // alike.
                int maxSideLength = 15000;
                int minSideLength = 15000;

                // these scenes have no side length limit
                if (!TextUtils.isEmpty(scenes) && (scenes.equals("article") || scenes.equals("note") || scenes.equals("gask") || scenes.equals("comment"))) {
                    maxSideLength = Integer.MAX_VALUE;
                    minSideLength = Integer.MAX_VALUE;
                }

                // The size and side checks come first, so a file that needs compression never
                // reaches the WebP check.
                if (ImageUtil.overSize(files[current].getFilePath()) || ImageUtil.overWidthOrHeight(files[current].getFilePath(), maxSideLength, minSideLength)) {

                    new CompressThread(new ICompress() {

                        @Override
                        public void onSuccess(UploadFileStruct struct) {
                            // Each compressed file gets a fresh engine with the default config;
                            // setCompress(true) makes UploadImageCore upload the compressed path
                            // and lets close() delete that copy.
                            UploadImageCore imageCore = UploadImageCore.create();
                            imageCore.setCallback(callBack);
                            struct.setCompress(true);
                            imageCore.start(struct, token, scenes);
                        }

                        @Override
                        public void onFail(long errorCode, UploadFileStruct struct) {
                            if (callBack != null) {
                                callBack.onFailCompress(errorCode, struct);
                            }
                        }

                        @Override
                        public void onFinish(int total, long current, UploadFileStruct struct) {
                            // Compression progress is forwarded unchanged.
                            if (callBack != null) {
                                callBack.onFinishCompress(total, current, struct);
                            }
                        }

                    }, files[current], maxSideLength, minSideLength).start();

                } else {

                    // The WebP branch's onFinish is empty; a conversion failure is reported
                    // through onFailCompress.
                    if (ImageUtil.isWebp(files[current].getFilePath(), scenes)) {
                        TransferImage transferImage = new TransferImage(new ICompress() {

                            @Override
                            public void onSuccess(UploadFileStruct struct) {
                                // Unlike the compress branch, setCompress is not called here;
                                // UploadImageCore uploads the compressed path only if the struct
                                // already reports isCompress() true.
                                UploadImageCore imageCore = UploadImageCore.create();
                                imageCore.setCallback(callBack);
                                imageCore.start(struct, token, scenes);
                            }

                            @Override
                            public void onFail(long errorCode, UploadFileStruct struct) {
                                if (callBack != null) {
                                    callBack.onFailCompress(errorCode, struct);
                                }
                            }

                            @Override
                            public void onFinish(int total, long current, UploadFileStruct struct) {

                            }
                        }, files[current]);
                        transferImage.start();
                    } else {

                        // Files that need neither step go straight to upload with their existing
                        // struct.
                        UploadImageCore imageCore = UploadImageCore.create();
                        imageCore.setCallback(callBack);
                        imageCore.start(files[temp], token, scenes);
                    }

                }
            }

            temp--;
        }
    }
}
