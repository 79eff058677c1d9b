package com.calvito.bcywebview.biz.pc;

import android.content.Context;

import com.calvito.bcywebview.biz.post.upload.UploadCallback;
import com.calvito.bcywebview.biz.user.ImageUploader;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

/**
 * Uploads the avatar saved as "fat" in the temporary folder and sets it as the user's avatar, through the tree's
 * ImageUploader.uploadAvatar; the callback hears the start and the outcome with the file's id "fat", unless cancelled.
 */
public class AvatarUploader {
    private static final String FAT_ID = ImageUploader.FAT_TYPE;
    private final Context context;
    private final UploadCallback callback;
    private boolean cancelled;

    public AvatarUploader(Context context, UploadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void upload() {
        cancelled = false;
        callback.onUploadStarted(FAT_ID);
        ImageUploader.uploadAvatar(context, ImageUploader.PROFILE_UPDATE_TYPE, new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String url) {
                if (!cancelled) {
                    callback.onUploadSucceeded(FAT_ID);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (!cancelled) {
                    callback.onUploadFailed(FAT_ID);
                }
            }
        });
    }

    /** The caller no longer waits: the upload's outcome is not told. */
    public void cancel() {
        cancelled = true;
    }
}
