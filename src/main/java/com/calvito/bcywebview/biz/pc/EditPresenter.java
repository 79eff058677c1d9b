package com.calvito.bcywebview.biz.pc;

import android.content.Context;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.image.ImageHelper;
import com.calvito.bcywebview.biz.post.upload.UploadCallback;

/**
 * The older profile's avatar change: uploads the saved avatar (AvatarUploader) and tells the screen's callback the
 * outcome; a cancelled upload tells nothing.
 */
public class EditPresenter {
    private final AvatarUploader uploader;

    public EditPresenter(final Context context, final ImageHelper callback) {
        uploader = new AvatarUploader(context, new UploadCallback() {
            @Override
            public void onUploadStarted(String fatId) {
            }

            @Override
            public void onUploadFailed(String fatId) {
                callback.onFailure(context.getString(R.string.failtouploadavatar));
            }

            @Override
            public void onUploadSucceeded(String fatId) {
                callback.onSuccess(fatId);
            }
        });
    }

    public void uploadAvatar() {
        uploader.upload();
    }

    public void cancel() {
        uploader.cancel();
    }
}
