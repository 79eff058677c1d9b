/*
 * Uploads one image through the upload plugin service, then registers the resulting URI with the
 * user API. uploadAvatar and uploadAppBanner each wrap one file in a one-element array and start
 * the plugin upload with their own type string. On success they pass the returned URI to
 * uploadImage, which posts it with the current session token and the caller's request source.
 * Results reach the caller only through the given BCYDataCallback: as a data error when the plugin
 * upload fails, or through BCYCaller once the server request finishes.
 */
package com.calvito.bcywebview.biz.user;

import android.content.Context;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploader {

    public static final String REGISTER_TYPE = "register";
    public static final String PROFILE_UPDATE_TYPE = "profile_update";
    public static final String FAT_TYPE = "fat";
    public static final float MAX_IMAGE_SIZE = 500.0f;

    private static final String AVATAR_TYPE = "avatar";
    private static final String APP_BANNER_TYPE = "appbanner";
    private static final String REQUEST_SOURCE_KEY = "request_source";

    private static final String PATH_FORMAT = "%s/%s.jpg";

    /**
     * Expects the avatar image to already exist in the temp directory, in a file named by
     * FAT_TYPE; this method only reads that path. AVATAR_TYPE is used both for the plugin upload
     * and as the upload type sent to the server.
     */
    public static void uploadAvatar(final Context context, final String requestSource, final BCYDataCallback<String> iCallback) {

        List<UploadFileStruct> mPendingImages = new ArrayList<>();

        UploadFileStruct avatarUFS = new UploadFileStruct();
        avatarUFS.setFilePath(new File(BitmapUtil.getTempDirectory(context), FAT_TYPE).getAbsolutePath());
        mPendingImages.add(avatarUFS);
        // The list always holds exactly one entry, so the array handed to the plugin has length
        // one.
        UploadFileStruct[] UFSArray = new UploadFileStruct[mPendingImages.size()];
        mPendingImages.toArray(UFSArray);

        CMC.getPluginService(UploadServiceApi.class).startUploadImageService(
                1,
                UFSArray,
                AVATAR_TYPE,
                new IUploadImageListener() {
                    @Override
                    public void onSingleFail(UploadFileStruct item) {
                        iCallback.onDataError(new BCYDataError(21, context.getString(R.string.failtouploadavatar)));
                    }

                    @Override
                    public void onSingleComplete(UploadFileStruct item) {
                        // If the plugin reports success without image info, nothing is sent and
                        // iCallback is never called, so the caller receives neither data nor an
                        // error.
                        if (item != null && item.getImageInfo() != null) {
                            String avatarUri = item.getImageInfo().uri;
                            uploadImage(AVATAR_TYPE, avatarUri, requestSource, iCallback);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as uploadAvatar, but takes a file path from the caller, uses
     * APP_BANNER_TYPE, and reports failure with the retry message.
     */
    public static void uploadAppBanner(final Context context, String filePath, final String requestSource, final BCYDataCallback<String> iCallback) {

        final List<UploadFileStruct> mPendingImages = new ArrayList<>();

        UploadFileStruct avatarUFS = new UploadFileStruct();
        avatarUFS.setFilePath(filePath);
        mPendingImages.add(avatarUFS);
        UploadFileStruct[] UFSArray = new UploadFileStruct[mPendingImages.size()];
        mPendingImages.toArray(UFSArray);

        CMC.getPluginService(UploadServiceApi.class).startUploadImageService(
                1,
                UFSArray,
                APP_BANNER_TYPE,
                new IUploadImageListener() {
                    @Override
                    public void onSingleFail(UploadFileStruct item) {
                        iCallback.onDataError(new BCYDataError(21, context.getString(R.string.upload_fail_retry)));
                    }

                    @Override
                    public void onSingleComplete(UploadFileStruct item) {
                        if (item != null && item.getImageInfo() != null) {
                            String avatarUri = item.getImageInfo().uri;
                            uploadImage(APP_BANNER_TYPE, avatarUri, requestSource, iCallback);
                        }
                    }
                });
    }


    /**
     * The path argument is the upload type (AVATAR_TYPE or APP_BANNER_TYPE) and is sent as
     * user_profile_upload_type, while avatarUri is sent as path. The session token is read when
     * the plugin upload completes, not when the upload was started.
     */
    private static void uploadImage(String path, String avatarUri, String requestSource, final BCYDataCallback<String> iCallback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("user_profile_upload_type", path)
                .addParams(REQUEST_SOURCE_KEY, requestSource)
                .addParams("path", avatarUri);
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).uploadImg(request), iCallback);
    }

}
