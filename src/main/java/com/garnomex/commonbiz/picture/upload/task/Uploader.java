/*
 * Contract for sending a file with given token data and reporting asynchronously through
 * UploadCallback2.
 */
package com.garnomex.commonbiz.picture.upload.task;

import com.garnomex.commonbiz.picture.upload.PictureException;
import com.garnomex.commonbiz.picture.upload.token.TokenData;

public interface Uploader {

    void upload(TokenData data, UploadCallback2 callback);

    /**
     * Success delivers an UploadResult2, and failure goes to onError2.
     */
    interface UploadCallback2 {

        void onSuccess(UploadResult2 result);

        void onError2(PictureException e);
    }
}
